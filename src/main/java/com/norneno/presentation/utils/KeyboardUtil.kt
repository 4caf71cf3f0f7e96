/*
 * Keeps a fragment's content above the soft keyboard by giving the fragment's view bottom padding.
 * A global layout listener on the activity's decor view measures how far the visible window bottom
 * has dropped below the largest bottom seen, subtracts the bottom navigation bar when one is
 * shown, and applies the rest as padding. The listener is attached on ON_START and removed on
 * ON_STOP of the fragment's view lifecycle. The fragment is held weakly, so each step does nothing
 * once it is gone.
 */
package com.norneno.presentation.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.core.data.prefs.AuthStorage
import app.common.extensions.ResourceUtils
import app.core.utils.hideKeyboard
import app.common.ui.base.fragment.BaseFragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import java.lang.ref.WeakReference
import kotlin.math.max

class KeyboardUtil(fragment: BaseFragment) : LifecycleObserver {

    private val fragmentRef = WeakReference(fragment)
    private val visibleFrame = Rect()
    private var orientation: Int
    private val bottomNavBarHeight by lazy { ResourceUtils.getDimenPx(R.dimen.bottom_nav_bar_height) }
    /**
     * Largest visible-frame bottom seen in the current orientation, taken as the position with the
     * keyboard closed; reset to 0 on rotation.
     */
    private var maxVisibleBottom = 0

    init {
        orientation = fragment.resources.configuration.orientation
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
    }

    private fun refreshVisibleBottom(): Int {
        getDecorView()?.getWindowVisibleDisplayFrame(visibleFrame)
        maxVisibleBottom = max(maxVisibleBottom, visibleFrame.bottom)
        return visibleFrame.bottom
    }

    private fun getFragmentView(): View? {
        return fragmentRef.get()?.view
    }

    private fun getDecorView(): View? {
        val fragment = fragmentRef.get() ?: return null
        return fragment.activityNotNull.window.decorView
    }

    private fun setBottomPadding(paddingBottom: Int, view: View) {
        if (view.paddingBottom != paddingBottom) {
            // Sets left, top and right padding to 0 as well; equal values are skipped so layout
            // passes do not call setPadding again.
            view.setPadding(0, 0, 0, paddingBottom)
        }
    }

    fun addLayoutListener() {
        // Removing first keeps the listener registered at most once across repeated starts.
        removeLayoutListener()
        getDecorView()?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun removeLayoutListener() {
        getDecorView()?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    @OnLifecycleEvent(Event.ON_ANY)
    fun onAnyLifecycleEvent(lifecycleOwner: LifecycleOwner, event: Event) {
        when (event) {
            Event.ON_START -> addLayoutListener()
            Event.ON_STOP -> removeLayoutListener()
            else -> {}
        }
    }

    // Pads the fragment view by the height hidden under the keyboard; resets on orientation change.
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        getFragmentView()?.let { fragmentView ->
            if (orientation != fragmentView.resources.configuration.orientation) {
                orientation = fragmentView.resources.configuration.orientation
                maxVisibleBottom = 0
                setBottomPadding(0, fragmentView)
                fragmentView.hideKeyboard()
            } else {
                // The old maximum is read before refreshVisibleBottom raises it: max 2000 and
                // bottom 1200 give 800, and with a 150 px nav bar that leaves 650 px of padding. A
                // bottom above the old maximum gives a negative height and padding 0.
                val keyboardHeight = maxVisibleBottom - refreshVisibleBottom()
                val bottomNavBarHeight = if (AuthStorage.OrderPreferences.hasBottomNavBar()) resolveBottomNavBarHeight() else 0
                val difference = keyboardHeight - bottomNavBarHeight
                if (difference > 0) {
                    setBottomPadding(difference, fragmentView)
                } else {
                    setBottomPadding(0, fragmentView)
                }
            }
        }
    }

    private fun resolveBottomNavBarHeight(): Int {
        return bottomNavBarHeight
    }
}
