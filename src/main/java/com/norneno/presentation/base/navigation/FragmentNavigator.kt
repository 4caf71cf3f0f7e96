/*
 * Extends the Cicerone AppNavigator and keeps a local copy of the fragment back stack names. Each
 * name encodes a screen key and whether that screen was added on top of the previous one or
 * replaced it. applyCommands flushes pending transactions, rebuilds that copy from the fragment
 * manager, runs the commands and then lets FSResultHandler deliver. back and
 * commitNewFragmentScreen keep the copy in step with each pop and commit.
 */
package com.norneno.presentation.base.navigation

import android.os.Handler
import android.os.Looper
import app.core.ui.feature.screen.base.SlideAnimatedFragment
import app.core.utils.ViewUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.feature.main.activity.MainActivity
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen

class FragmentNavigator(activity : MainActivity, containerId : Int) : AppNavigator(activity, containerId) {

    /**
     * Used to retry a whole batch on a later pass of the main loop.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun applyCommands(commands: Array<out Command>) {
        activity.run {
            currentFocus?.let { focus -> ViewUtils.hideKeyboard(focus) }
        }
        // If flushing pending transactions throws, the same batch is posted again to the main
        // thread unless the manager is destroyed, and nothing more runs now.
        try {
            fragmentManager.executePendingTransactions()
        } catch (e : Exception){
            ErrorLogger.log(e)
            if (!fragmentManager.isDestroyed) mainHandler.post {
                applyCommands(commands)
            }
            return
        }

        // Rebuilt from the names of the back stack entries so it matches what the fragment manager
        // holds. Entries with no name are skipped.
        localStackCopy.apply {
            clear()
            for (i in 0 until fragmentManager.backStackEntryCount) {
                val entry = fragmentManager.getBackStackEntryAt(i)
                entry.name?.let { fragmentTag -> add(fragmentTag) }
            }
        }
        for (command in commands) {
            try {
                applyCommand(command)
            } catch (exception: RuntimeException) {
                errorOnApplyCommand(command, exception)
                throw NullPointerException()
            }
        }
        // After the commands run, any waiting owner that is already STARTED gets its stored
        // result.
        FSResultHandler.deliverPendingResults()
    }

    override fun back() {
        // Read before popping, because the type of the popped entry decides below whether the
        // screen it reveals needs its callbacks.
        val lastKey = localStackCopy.lastOrNull()?.let { TransactionInfo.fromString(it) }

        // With an empty copy, back goes to the activity instead of the fragment manager.
        if (localStackCopy.isNotEmpty()) {
            fragmentManager.popBackStack()
            localStackCopy.removeAt(localStackCopy.lastIndex)

            // An added screen leaves the one under it in the container, so after flushing the pop,
            // onStart and onResume are called by hand on MainActivity's current fragment.
            if (lastKey != null && lastKey.type === TransactionInfo.Type.ADD) {
                fragmentManager.executePendingTransactions()
                val activity = activity
                val fragment = (activity as? MainActivity)?.currentFragment

                fragment?.apply {
                    onStart()
                    onResume()
                }
            }
        } else
            activityBack()
    }

    override fun commitNewFragmentScreen(screen: FragmentScreen, addToBackStack: Boolean) {
        // For example, clearContainer true gives REPLACE, and false gives ADD.
        val type = if (screen.clearContainer) TransactionInfo.Type.REPLACE else TransactionInfo.Type.ADD
        val currentFragment = fragmentManager.findFragmentById(containerId)
        // A fragment that already has this tag is reused rather than created again.
        val fragment = fragmentManager.findFragmentByTag(screen.screenKey) ?: screen.createFragment(fragmentFactory)
        val ft = fragmentManager.beginTransaction()

        ft.setReorderingAllowed(true)

        // An already added fragment is removed in this transaction and added again below, with
        // onStart and onResume called directly.
        if (fragment.isAdded) {
            ft.remove(fragment)
            fragment.onStart()
            fragment.onResume()
        }

        setupFragmentTransaction(screen, ft, currentFragment, fragment)
        when (type) {
            TransactionInfo.Type.ADD -> {

                // Slides only for ADD on a SlideAnimatedFragment. The last two animations play
                // when the entry is popped.
                if (fragment is SlideAnimatedFragment) {
                    ft.setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right
                    )
                }

                ft.add(containerId, fragment, screen.screenKey)
            }
            TransactionInfo.Type.REPLACE -> ft.replace(containerId, fragment, screen.screenKey)
            else -> {
            }
        }

        if (addToBackStack) {
            val command = TransactionInfo(screen.screenKey, type)
            // The same string goes to the back stack and to the copy, so applyCommands, back and
            // getLocalStack can parse it with fromString.
            ft.addToBackStack(command.toString())
            localStackCopy.add(command.toString())
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Bottom of the stack comes first.
     */
    fun getLocalStack(): List<TransactionInfo> = localStackCopy.map { TransactionInfo.fromString(it) }
}
