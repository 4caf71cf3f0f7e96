package com.norneno.presentation.base.navigation

import android.os.Handler
import android.os.Looper
import app.core.ui.feature.screen.base.SlideAnimatedFragment
import app.core.utils.ViewUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.feature.main.activity.MainActivity

class FragmentNavigator(activity : MainActivity, containerId : Int) : f.d.a.a.n.b(activity, containerId) {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun a(commands: Array<f.d.a.a.e_2>) {
        l().run {
            currentFocus?.let { focus -> ViewUtils.hideKeyboard(focus) }
        }
        try {
            o().executePendingTransactions()
        } catch (e : Exception){
            ErrorLogger.log(e)
            mainHandler.post {
                a(commands)
            }
            return
        }

        p().apply {
            clear()
            for (i in 0 until o().backStackEntryCount) {
                val entry = o().getBackStackEntryAt(i)
                entry.name?.let { fragmentTag -> add(f.d.a.a.n.f_2.c.a(fragmentTag)) }
            }
        }
        for (command in commands) {
            try {
                c(command)
            } catch (exception: RuntimeException) {
                j(command, exception)
                throw NullPointerException()
            }
        }
        FSResultHandler.deliverPendingResults()
    }

    override fun d() {
        val lastKey = p().lastOrNull()

        if (p().isNotEmpty()) {
            o().popBackStack()
            p().removeAt(p().lastIndex)

            if (lastKey != null && lastKey.b() === f.d.a.a.n.f_2.b.ADD) {
                o().executePendingTransactions()
                val activity = l()
                val fragment = (activity as? MainActivity)?.currentFragment

                fragment?.apply {
                    onStart()
                    onResume()
                }
            }
        } else
            b()
    }

    override fun i(screen: f.d.a.a.n.e_2, type: f.d.a.a.n.f_2.b, z: Boolean) {
        val currentFragment = o().findFragmentById(m())
        val fragment = o().findFragmentByTag(screen.a()) ?: screen.b(n())
        val ft = o().beginTransaction()

        ft.setReorderingAllowed(true)

        if (fragment.isAdded) {
            ft.remove(fragment)
            fragment.onStart()
            fragment.onResume()
        }

        r(ft, currentFragment, fragment)
        when (type) {
            f.d.a.a.n.f_2.b.ADD -> {

                if (fragment is SlideAnimatedFragment) {
                    ft.setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                    )
                }

                ft.add(m(), fragment, screen.a())
            }
            f.d.a.a.n.f_2.b.REPLACE -> ft.replace(m(), fragment, screen.a())
            else -> {
            }
        }

        if (z) {
            val command = f.d.a.a.n.f_2(screen.a(), type)
            ft.addToBackStack(command.toString())
            p().add(command)
        }
        ft.commitAllowingStateLoss()
    }

    fun getLocalStack(): List<f.d.a.a.n.f_2> = p()
}
