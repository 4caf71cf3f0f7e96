package app.core.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.costView.CostView

/** Counts a price up or down from the value the view shows to the new one. */
object CostAnimator {

    private const val DURATION = 300L

    fun animate(view: CostView, cost: Double, onEnd: (() -> Unit)? = null): ValueAnimator {
        val from = (view.costTag as? Number)?.toDouble() ?: 0.0
        return ValueAnimator.ofFloat(from.toFloat(), cost.toFloat()).apply {
            duration = DURATION
            addUpdateListener { view.setRoundedCost((it.animatedValue as Float).toDouble()) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.setRoundedCost(cost)
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    fun animateValue(view: CostTextView, value: Double): ValueAnimator = animate(view, value)
}
