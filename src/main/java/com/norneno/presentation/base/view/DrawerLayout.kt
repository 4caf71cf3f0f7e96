/*
 * Slides a content view sideways to reveal a view beneath it, either from finger drags or from the
 * open, close and toggle calls. While enabled, the layout intercepts every touch and decides in
 * onTouchEvent whether the gesture is a horizontal drag. Otherwise it forwards the event to the
 * content (drawer closed) or the bottom view (drawer open). Children tagged content_container and
 * bottom_container must exist when inflation finishes. Openness, thresholds and slide offsets are
 * all measured against the width passed to setDrawerWidth.
 */
package com.norneno.presentation.base.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import app.core.extensions.dpToPx
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

open class DrawerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface DrawerListener {
        fun onDrawerSlide(offset: Float)
        fun onDrawerOpened() {}
        fun onDrawerClosed()
    }

    /**
     * Accumulated movement since the last ACTION_DOWN, in pixels, measured from the previous
     * event's position kept in lastX and lastY.
     */
    private var totalDx = 0f
    private var totalDy = 0f
    private var lastX = 0f
    private var lastY = 0f

    private var dragging = false
    private var cancelPending = false
    /**
     * 125dp must be dragged to start opening a closed drawer. An open drawer needs only a third of
     * that, about 42dp, before a drag begins.
     */
    private val maxSlop = dpToPx(context, 125)
    private val minSlop = maxSlop / 3

    private lateinit var contentContainer: View
    private lateinit var bottomContainer: View
    private var animator: Animator? = null
    private var drawerState = DrawerState.CLOSE
    private var touchLocked = false

    private var drawerListener: DrawerListener? = null

    private var openThreshold = 0f
    private var closeThreshold = 0f

    private var drawerWidth: Float = 0f

    var blockDrawer = false
    var enableDrawer = true

    fun setDrawerListener(drawerListener: DrawerListener) {
        this.drawerListener = drawerListener
    }

    fun setDrawerWidth(drawerWidth: Float) {
        // For a width of 300, a drag that started open must stay beyond 225 to stay open, and a
        // drag from closed must pass 75 to open.
        this.drawerWidth = drawerWidth
        openThreshold = drawerWidth * .75f
        closeThreshold = drawerWidth * .25f
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentContainer = findViewWithTag("content_container")
        bottomContainer = findViewWithTag("bottom_container")
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return enableDrawer
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When the drawer is disabled or blocked, events pass straight to the children and are
        // still consumed here.
        if (!enableDrawer || blockDrawer) {
            dispatchTouchEventForChildren(event, false)
            return true
        }
        val action = event.action
        if (touchLocked) {
            return true
        }
        var sendEventToContent = false
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                totalDy = 0f
                totalDx = 0f
                dragging = false
                // On a closed drawer the content gets the down event. cancelPending marks that the
                // content must later receive a cancel if this gesture becomes a drag.
                if (!isDrawerOpen()) {
                    cancelPending = true
                    sendEventToContent = true
                } else {
                    bottomContainer.dispatchTouchEvent(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // dx is positive when the finger moves left, so subtracting it from the
                // translation moves the content right as the finger moves right.
                val dx = lastX - event.x
                val dy = lastY - event.y

                totalDx += dx
                totalDy += dy
                val currentMaxSlop = if (isDrawerOpen()) minSlop else maxSlop
                // Dragging starts only once the horizontal movement clearly outweighs the vertical one
                if ((abs(totalDx) > currentMaxSlop && abs(totalDx) > abs(totalDy * 5.5f)) || dragging) {
                    dragging = true
                    // The new translation is clamped to the range from 0 to drawerWidth. Reaching
                    // either end records OPEN or CLOSE, which later picks the threshold used on
                    // release.
                    var delta = contentContainer.translationX - dx
                    if (delta >= drawerWidth) {
                        drawerState = DrawerState.OPEN
                        delta = drawerWidth
                    }
                    if (delta <= 0f) {
                        drawerState = DrawerState.CLOSE
                    }
                    setContentTranslation(if (delta > 0) delta else 0f)
                } else {
                    // Below the slop, the touch goes to the content while closed and to the bottom
                    // view while open.
                    sendEventToContent = !isDrawerOpen()
                    if (!sendEventToContent) {
                        bottomContainer.dispatchTouchEvent(event)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap on an open drawer that the bottom view does not consume closes the drawer.
                if (isDrawerOpen() && !dragging) {
                    if (!bottomContainer.dispatchTouchEvent(event)) {
                        closeDrawer()
                    }
                } else if (isContentShifted() && dragging) {
                    // After a drag, release settles the content toward whichever side the
                    // threshold picks.
                    if (isPastThreshold()) {
                        openDrawer()
                    } else {
                        closeDrawer()
                    } } else { sendEventToContent = true }
            }
            else -> sendEventToContent = true
        }
        lastX = event.x
        lastY = event.y
        // The first event that is not forwarded after a down on a closed drawer is turned into
        // ACTION_CANCEL and sent to all children once, clearing any touch they had started. This
        // changes the action of the passed event itself.
        if (sendEventToContent) dispatchTouchEventForChildren(event, false) else if (cancelPending) {
            event.action = MotionEvent.ACTION_CANCEL
            dispatchTouchEventForChildren(event, true)
            cancelPending = false
        }
        return true
    }

    private fun dispatchTouchEventForChildren(motionEvent: MotionEvent, toAllChildren: Boolean) {
        // While closed, only the content gets events. While open, or when toAllChildren is set,
        // every child gets them in index order.
        if (!isDrawerOpen() && !toAllChildren) contentContainer.dispatchTouchEvent(motionEvent)
        else for (i in 0..childCount -1) getChildAt(i).dispatchTouchEvent(motionEvent)
    }

    /**
     * Rounding to whole pixels keeps the shifted and open checks from being thrown off by
     * fractional translations left by animation or dragging.
     */
    private fun isContentShifted() = contentContainer.translationX.roundToInt() > 0
    private fun isPastThreshold() = when {
        drawerState == DrawerState.OPEN -> contentContainer.translationX > openThreshold
        else -> contentContainer.translationX > closeThreshold
    }

    private fun sendCancelEvent() {
        // A down and a cancel are synthesized at 0,0 and run through this view's own onTouchEvent.
        // The event is recycled afterwards.
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0).run {
            onTouchEvent(this)
            action = MotionEvent.ACTION_CANCEL
            onTouchEvent(this)
            recycle()
        }
    }

    private fun setContentTranslation(to: Float) {
        contentContainer.translationX = to
        if (to <= 0) drawerListener?.onDrawerClosed()
        if (isDrawerOpen()) drawerListener?.onDrawerOpened()
        drawerListener?.onDrawerSlide(to / drawerWidth)
    }

    private fun animateTo(from: Int, to: Int, sendCancelEvent: Boolean) {
        animator?.cancel()
        // Duration scales with distance, so a full width takes 450 ms. For example, moving 150 on
        // a 300 width takes 225 ms.
        val duration: Long = (450L * abs(from - to) / drawerWidth).roundToLong()
        animator = ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            addUpdateListener {
                val value = it.animatedValue as Int
                setContentTranslation(value.toFloat())
                // Only the final frame records the new state, which comes from the direction of
                // travel, and optionally sends the cancel pair.
                if (value == to) {
                    touchLocked = false
                    drawerState = if (from > to) DrawerState.CLOSE else DrawerState.OPEN
                    if (sendCancelEvent) sendCancelEvent()
                }
            }
            start()
        }
    }

    private enum class DrawerState {
        OPEN, CLOSE
    }

    fun closeDrawer() {
        animateTo(contentContainer.translationX.roundToInt(), 0, false)
    }

    fun isDrawerOpen() = contentContainer.translationX.roundToInt() == drawerWidth.roundToInt()

    fun openDrawer(sendCancelEvent: Boolean = false) {
        animateTo(contentContainer.translationX.roundToInt(), drawerWidth.roundToInt(), sendCancelEvent)
    }

    fun toggleDrawer() {
        // Opening from a toggle also sends the synthesized cancel once the animation reaches full
        // width.
        if (isDrawerOpen()) closeDrawer()
        else openDrawer(true)
    }
}
