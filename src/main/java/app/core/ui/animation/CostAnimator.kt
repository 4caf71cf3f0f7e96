/*
 * Drives CostView and CostTextView price text with 300 ms ValueAnimators. The animators start at
 * once and are returned, so callers can cancel them. Each frame writes the interpolated value. The
 * end listener writes the exact target again, so Float rounding from the animation never stays on
 * screen.
 */
package app.core.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.norneno.data.dto.cart.CartItem
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.costView.CostView

/** Counts a price up or down from the value the view shows to the new one. */
object CostAnimator {

    private const val DURATION = 300L

    fun animate(view: CostView, cost: Double, onEnd: (() -> Unit)? = null): ValueAnimator {
        // The start is the view's costTag when it is a Number, otherwise 0.0; for example, tag 150
        // and cost 200 counts 150 up to 200.
        val from = (view.costTag as? Number)?.toDouble() ?: 0.0
        // Values pass through Float for the animator and back to Double on each frame, which is
        // why the end listener restores the exact Double.
        return ValueAnimator.ofFloat(from.toFloat(), cost.toFloat()).apply {
            duration = DURATION
            addUpdateListener { view.setRoundedCost((it.animatedValue as Float).toDouble()) }
            addListener(object : AnimatorListenerAdapter() {
                // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled run still
                // shows the target and runs onEnd.
                override fun onAnimationEnd(animation: Animator) {
                    view.setRoundedCost(cost)
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    /**
     * Uses the CostView overload with no end callback, starting from the view's costTag.
     */
    fun animateValue(view: CostTextView, value: Double): ValueAnimator = animate(view, value)

    /** A basket line's price: counts from the full cost shown to the line's new one. */
    fun animate(view: CostTextView, cost: Double, fullCost: Double, item: CartItem): ValueAnimator =
        ValueAnimator.ofFloat(view.currentCartFullCost.toFloat(), fullCost.toFloat()).apply {
            duration = DURATION
            addUpdateListener { view.setCartItem(cost, item.count, (it.animatedValue as Float).toDouble()) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = view.setCartItem(cost, item.count, fullCost)
            })
            start()
        }
}
