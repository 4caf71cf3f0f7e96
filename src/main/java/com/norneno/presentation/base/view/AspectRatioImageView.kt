/*
 * Image view that, once given a positive width-to-height pair, sizes itself from the width its
 * parent offers, making its height width × height/width. Until a pair is set, it measures like a
 * plain image view. setAspectRatio stores the pair and recomputes the ratio, then requests a
 * layout so that onMeasure sees the new value.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatImageView

open class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // -1.0 means no ratio is set and the view measures normally
    private var ratio: Double = -1.0
    private var ratioWidth = 1
    private var ratioHeight = 1

    private fun updateRatio() {
        // Stored as height over width. For example, 16:9 gives 0.5625, so a view 400px wide
        // measures 225px tall.
        ratio = ratioHeight.toDouble() / ratioWidth
        requestLayout()
    }

    fun setAspectRatio(widthValue: Int, heightValue: Int) {
        // Zero or negative parts are ignored, which keeps ratioWidth from ever being zero in the
        // division.
        if (widthValue > 0 && heightValue > 0) {
            ratioWidth = widthValue
            ratioHeight = heightValue
            updateRatio()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when {
            ratio == -1.0 -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            ratio > 0 -> {
                val width = View.MeasureSpec.getSize(widthMeasureSpec)
                // Only the size of the width spec is used. The height spec is ignored, and the
                // product is truncated toward zero.
                setMeasuredDimension(width, (width * ratio).toInt())
            }
        }
    }
}
