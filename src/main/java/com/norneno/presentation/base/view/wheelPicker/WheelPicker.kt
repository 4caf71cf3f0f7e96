/*
 * Draws up to five rows around the selected index and moves that index by touch. While a finger
 * drags, dragOffset changes only which rows are drawn. On release, the drag or tap becomes a whole
 * number of rows, and select clamps that number and reports it. setData and
 * setSelectedItemPosition change the index without telling the listener.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A vertical wheel of items: the middle row is the selected one; dragging scrolls it and settles on the
 * nearest item, which the listener hears.
 */
open class WheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker, data: Any, position: Int)
    }

    private var data: List<*> = emptyList<Any>()
    private var selected = 0
    private var listener: OnItemSelectedListener? = null

    private val density = resources.displayMetrics.density
    private val itemHeight = 40 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 18 * density
    }
    private var downY = 0f
    private var dragOffset = 0f

    /**
     * Holds the same value as getCurrentItemPosition; the JvmName keeps the two getters from
     * clashing on the JVM.
     */
    val currentItemPosition: Int
        @JvmName("currentItemPositionValue") get() = selected

    fun getCurrentItemPosition(): Int = selected

    fun setData(data: List<*>) {
        this.data = data.toList()
        // An index that is still in range is kept, and any other is clamped; an empty list gives
        // 0.
        selected = selected.coerceIn(0, (this.data.size - 1).coerceAtLeast(0))
        invalidate()
    }

    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        // Out-of-range positions are ignored, and every position is out of range on an empty list.
        if (position !in data.indices) return
        selected = position
        dragOffset = 0f
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five rows of 40dp each, so 200 px tall at density 1.
        val height = (itemHeight * VISIBLE_ITEMS).roundToInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        // At density 1, dragging down by 50 px gives round(-1.25) = -1, so the rows above come
        // into the middle.
        val shift = (-dragOffset / itemHeight).roundToInt()
        for (row in -VISIBLE_ITEMS / 2..VISIBLE_ITEMS / 2) {
            val index = selected + shift + row
            val item = data.getOrNull(index) ?: continue
            paint.alpha = if (row == 0) 255 else 110
            // Subtracting half of ascent plus descent centres the text vertically on the row's
            // line.
            val y = centerY + row * itemHeight - paint.fontMetrics.let { (it.ascent + it.descent) / 2 }
            canvas.drawText(item.toString(), width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset = event.y - downY
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A move under a quarter of a row counts as a tap. At density 1, dragging up by 70
                // px gives round(70/40) = 2 rows forward.
                val moved = if (kotlin.math.abs(event.y - downY) < itemHeight / 4) {
                    // a tap above or below the middle row moves the wheel by one
                    if (event.y < height / 2f - itemHeight / 2) -1 else if (event.y > height / 2f + itemHeight / 2) 1 else 0
                } else (-(event.y - downY) / itemHeight).roundToInt()
                dragOffset = 0f
                select(selected + moved)
            }
        }
        return true
    }

    private fun select(position: Int) {
        // Null items are not reported, and the listener hears the result even when the index has
        // not changed.
        if (data.isEmpty()) return
        selected = position.coerceIn(0, data.size - 1)
        invalidate()
        data[selected]?.let { listener?.onItemSelected(this, it, selected) }
    }

    private companion object {
        const val VISIBLE_ITEMS = 5
    }
}
