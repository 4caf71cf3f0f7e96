/*
 * Small View and TextView helpers for lazy child lookup, visibility switches in several spellings,
 * setting and animating height, text appearance and length limits, a brief pressed flash and
 * rounded outline clipping. The JvmName variants give Java callers names that do not clash with
 * the extensions. Everywhere here, hidden means GONE unless keepSpace asks for INVISIBLE.
 */
package app.core.extensions

import android.animation.ValueAnimator
import android.graphics.Outline
import android.text.InputFilter
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.Interpolator
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

// Lazy lookup of a child view; stays lazy so it may be declared before the layout is inflated.
@Suppress("UNCHECKED_CAST")
fun <T> View.bindView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(id) as T }

/**
 * This compiles to the same JVM signature as the extension bindView(View, Int), so the JvmName is
 * what lets both exist.
 */
@JvmName("bindViewOf")
fun <T> bindView(root: View, @IdRes id: Int): Lazy<T> = root.bindView(id)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.show(visible: Boolean) = setVisible(visible)

@JvmName("showView")
fun show(view: View) = view.show()

// GONE; with keepSpace INVISIBLE.
fun View.hide(keepSpace: Boolean = false) {
    visibility = if (keepSpace) View.INVISIBLE else View.GONE
}

@JvmName("hideView")
fun hide(view: View) = view.hide()

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * The property above already compiles to a JVM getter isVisible(View), so this function needs its
 * own JVM name.
 */
@JvmName("isVisibleView")
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Despite the name, this sets visibility: true gives VISIBLE and false gives GONE.
 */
@JvmName("setVisibleView")
fun View.isVisible(visible: Boolean) = setVisible(visible)

fun View.applyVisibility(visible: Boolean, keepSpace: Boolean) {
    visibility = when {
        visible -> View.VISIBLE
        keepSpace -> View.INVISIBLE
        else -> View.GONE
    }
}

fun View.setHeight(height: Int) {
    // A view with no layout params is left unchanged. Assigning the params back makes the view
    // request a new layout.
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}

/**
 * Starts right away and returns the animator so the caller can cancel it. Each frame writes the
 * animated height through setHeight.
 */
fun View.animateHeight(from: Int, to: Int, interpolator: Interpolator, duration: Long): ValueAnimator =
    ValueAnimator.ofInt(from, to).apply {
        this.interpolator = interpolator
        this.duration = duration
        addUpdateListener { setHeight(it.animatedValue as Int) }
        start()
    }

/**
 * Animates from the current laid-out height down to 0. The view stays VISIBLE at zero height.
 */
fun View.animateCollapse(interpolator: Interpolator, duration: Long): ValueAnimator =
    animateHeight(height, 0, interpolator, duration)

fun TextView.setTextStyle(@StyleRes style: Int) {
    // A style of 0 means no style and leaves the current appearance in place.
    if (style != 0) TextViewCompat.setTextAppearance(this, style)
}

fun TextView.setMaxLength(maxLength: Int) {
    // Any earlier LengthFilter is dropped first, so repeated calls replace the limit instead of
    // stacking, where the smallest limit would win. Other filters keep their order.
    filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(maxLength)
}

// Shows the pressed state (ripple) for a moment.
fun View.setRipple() {
    isPressed = true
    // The pressed state is cleared 150 ms later through the view's message queue.
    postDelayed({ isPressed = false }, 150)
}

// Clips the view to rounded corners (with onlyForSelectState: while it is selected).
fun View.withRounded(radius: Float, spacing: Float, onlyForSelectState: Boolean) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // isSelected is read each time the outline is built, so a change in selection shows
            // only once the outline is rebuilt.
            val rounded = !onlyForSelectState || view.isSelected
            outline.setRoundRect(0, 0, view.width, view.height, if (rounded) radius else 0f)
        }
    }
    clipToOutline = true
}

val RecyclerView.Adapter<*>.isAdapterEmpty: Boolean
    get() = itemCount == 0
