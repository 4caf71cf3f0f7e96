/*
 * Aspect-ratio image view that can scale its drawable uniformly so it covers the padded content
 * area. The image stays anchored at the matrix origin, so any overflow is cut off at the right or
 * the bottom. The scale is recomputed from the current size in setFrame and again after onLayout.
 * setTopFill turns the behaviour on or off and then asks for a new layout and redraw.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes

class TopFillImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AspectRatioImageView(context, attrs, defStyleAttr) {

    private var topFill = false

    // Scales the drawable so it fills the view, keeping it anchored at the top-left corner
    private fun applyTopFill() {
        if (topFill) {
            drawable?.let { d ->
                imageMatrix = imageMatrix.apply {
                    val availableWidth = width - paddingLeft - paddingRight
                    val availableHeight = height - paddingTop - paddingBottom
                    val dwidth = d.intrinsicWidth
                    val dheight = d.intrinsicHeight
                    // Cross-multiplied aspect comparison that picks the larger scale. A 200x100
                    // drawable in a 100x100 area is relatively wider, so the scale is 100/100 = 1
                    // and 100px overflow on the right.
                    val scale = if (dwidth * availableHeight > availableWidth * dheight) {
                        availableHeight / dheight.toFloat()
                    } else {
                        availableWidth / dwidth.toFloat()
                    }
                    setScale(scale, scale)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyTopFill()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Runs before the frame is applied, so width and height here are still the previous size.
        // onLayout repeats the calculation with the new size.
        applyTopFill()
        return super.setFrame(l, t, r, b)
    }

    fun setTopFill(enable: Boolean) {
        if (topFill != enable) {
            topFill = enable
            requestLayout()
            invalidate()
        }
    }
}
