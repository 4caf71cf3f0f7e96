/*
 * A grid layout manager whose smooth scroll first collapses a nearby AppBarLayout and then brings
 * the target item to the top. smoothScrollToPosition looks up the app bar once and caches the
 * result, even when none is found. When an app bar exists, animateAppBar drives the behavior's
 * offset with a ValueAnimator and starts the scroll from the animator callback once less than 100
 * px remain. Without an app bar the scroll starts at once. FSSmoothScroller snaps to the start,
 * counts item margins, and scrolls slower than the default.
 */
package com.norneno.presentation.base.view.layoutManager

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.list.group.ViewTagDefaults
import com.google.android.material.appbar.AppBarLayout

import app.common.extensions.ResourceUtils
import app.core.utils.childViews
import app.core.utils.behaviorOf as getAppBarBehavior

class FSGridLayoutManager(private val context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    private var animator: ValueAnimator? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Set after the first search even when nothing was found, so the view tree is walked only once
     * per manager and an app bar added later is never picked up.
     */
    private var appBarSearched = false

    open inner class FSSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDxToMakeVisible(view: View?, snapPreference: Int): Int =
                if (layoutManager?.canScrollHorizontally() == true && view != null) {
                    // The horizontal fit uses the decorated edges against the full width, ignoring
                    // padding and margins.
                    layoutManager?.let { lm -> calculateDtToFit(lm.getDecoratedLeft(view), lm.getDecoratedRight(view), 0, lm.width, snapPreference) } ?: 0
                } else
                    0

        override fun calculateDyToMakeVisible(view: View?, snapPreference: Int): Int =
                if (layoutManager?.canScrollVertically() == true && view != null) {
                    val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                    // The value aligned with paddingTop is top − topMargin + full_margin. With
                    // SNAP_TO_START, the outer top of a non-ALONE item therefore ends full_margin
                    // above the padding edge. ALONE items align exactly.
                    val margin = if (view.tag != ViewTagDefaults.ALONE.toString()) ResourceUtils.getDimen(R.dimen.full_margin) else 0
                    calculateDtToFit(
                            (layoutManager?.getDecoratedTop(view) ?: 0).minus(layoutParams.topMargin).plus(margin),
                            layoutManager?.getDecoratedBottom(view)?.plus(layoutParams.bottomMargin) ?: 0,
                            layoutManager?.paddingTop ?: 0,
                            (layoutManager?.height ?: 0).minus(layoutManager?.paddingBottom ?: 0),
                            snapPreference
                    )
                } else {
                    0
                }

        /**
         * Milliseconds per pixel is 75 / densityDpi, three times the 25 / densityDpi used by
         * LinearSmoothScroller.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) =
                75F / displayMetrics.densityDpi

        /**
         * Made public so that animateAppBar can size its animation from this value.
         */
        public override fun calculateTimeForDeceleration(dx: Int): Int {
            return super.calculateTimeForDeceleration(dx)
        }

        public override fun calculateTimeForScrolling(dx: Int): Int {
            return super.calculateTimeForScrolling(dx)
        }

        /**
         * Uses the grid's own vector so the direction follows its orientation and reverse layout.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@FSGridLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        public override fun onStop() {
            super.onStop()
        }

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = FSSmoothScroller(context).apply { targetPosition = position }
        findAppBarLayout(recyclerView)
        // When this returns true the animator starts the scroll itself, so this method starts
        // nothing further.
        if (animateAppBar(scroller)) {
        } else {
            startSmoothScroll(scroller)
        }
    }

    // Collapses the app bar first and starts the scroll shortly before the collapse ends
    private fun animateAppBar(scroller: FSSmoothScroller): Boolean {
        // Cancels any earlier animation so two animators never write the offset at once.
        animator?.cancel()
        appBarLayout?.let { abl ->

            val behavior = abl.getAppBarBehavior()
            // offset is how far the bar has already collapsed, and mDistance is what remains. For
            // example, a range of 300 with offset −120 gives offset 120 and mDistance 180.
            val offset = Math.abs(behavior?.topAndBottomOffset ?: 0)
            val mDistance = abl.totalScrollRange - offset
            var isFilled = false

            animator = ValueAnimator.ofInt(0, mDistance).apply {
                // Runs for half the deceleration time the scroller gives for that distance.
                duration = scroller.calculateTimeForDeceleration(mDistance).toLong() / 2
                addUpdateListener {
                    val curValue = it.animatedValue as Int
                    // Moves the offset from −offset down to −totalScrollRange, which is −300 in
                    // the example above.
                    behavior?.setTopAndBottomOffset(-offset - curValue)
                    abl.requestLayout()

                    // isFilled makes sure the scroll starts only once. If mDistance is under 100
                    // (for example 0 when the bar is already collapsed), the scroll starts on the
                    // first update.
                    if (mDistance - curValue < 100 && !isFilled) {
                        startSmoothScroll(scroller)
                        isFilled = true
                    }
                }

                interpolator = LinearInterpolator()
                start()
            }
            // Returns true whenever an app bar is known, even one that is already fully collapsed.
            return true
        }
        return false
    }

    // Looks for an AppBarLayout among the children of a view group up to two levels above the list's parent
    private fun findAppBarLayout(recyclerView: RecyclerView) {
        if (!appBarSearched) {
            var currentViewGroup = recyclerView.parent as? ViewGroup?

            for (i in 0..1) {
                // Climbs at most two levels above the list's parent. At a level without a
                // ViewGroup parent it stays on the current group.
                currentViewGroup = currentViewGroup?.parent as? ViewGroup? ?: currentViewGroup
            }

            // Null only when the list's own parent is not a ViewGroup.
            if (currentViewGroup == null) {
                appBarSearched = true
                return
            }

            // Only the childViews of the reached group are checked, and the first AppBarLayout
            // among them wins.
            appBarLayout = currentViewGroup.childViews.firstOrNull { it is AppBarLayout } as? AppBarLayout?
            appBarSearched = true
        }
    }
}
