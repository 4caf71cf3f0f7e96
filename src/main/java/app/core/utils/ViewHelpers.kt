/*
 * Extension helpers for views: showing and hiding the soft keyboard, text-change callbacks, a
 * child list, and measuring then animating a view to its full content height. expandAnimated
 * relies on measureFullHeight, which measures against the view's own width or, before layout, its
 * parent's.
 */
package app.core.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.extensions.trackTextWatcher
import app.core.extensions.animateHeight
import com.google.android.material.appbar.AppBarLayout

fun View.hideKeyboard() {
    // The safe cast means a missing service makes the call do nothing instead of throwing.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    // The view takes focus first, since the keyboard is shown for the focused view.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun TextView.onTextChanged(action: (String) -> Unit) {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Only the after-change step runs the action, and null text reaches it as an empty string.
        override fun afterTextChanged(s: Editable?) = action(s?.toString() ?: "")
    }
    addTextChangedListener(watcher)
    trackTextWatcher(this, watcher)
}

val ViewGroup.childViews: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

// Height the view takes at its current width with no height limit.
fun View.measureFullHeight(): Int {
    // Before layout the width is 0, so the parent's width is used. With no parent either, the view
    // is measured at width 0.
    val w = if (width > 0) width else (parent as? View)?.width ?: 0
    measure(
        View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return measuredHeight
}

fun View.expandAnimated(interpolator: Interpolator, duration: Int) {
    animateHeight(height, measureFullHeight(), interpolator, duration.toLong())
}

fun AppBarLayout.behaviorOf(): AppBarLayout.Behavior? =
    (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior

fun isAdapterEmpty(adapter: RecyclerView.Adapter<*>): Boolean = adapter.itemCount == 0
