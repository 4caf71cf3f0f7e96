/*
 * Shows an expand/collapse arrow that turns between 0 and 90 degrees and is tinted from the
 * theme's colorIcon attribute. setExpanded animates the turn, while setRotationArrow jumps
 * straight to the final angle.
 */
package com.norneno.presentation.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet

import androidx.annotation.AttrRes

import app.core.utils.getAttrColor as getColorFromAttr

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseImageView

class ArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    init {
        // MULTIPLY keeps the drawable's shape and scales its colors by the theme color.
        colorFilter = PorterDuffColorFilter(context.getColorFromAttr(R.attr.colorIcon), PorterDuff.Mode.MULTIPLY)
    }

    private fun animateRotation(isExpanded: Boolean) {
        // The animation starts from the fixed opposite angle, not from the current rotation.
        // Expanding therefore always runs 0 to 90, and collapsing runs 90 to 0, each over 300 ms.
        ValueAnimator.ofFloat(if (isExpanded) 0f else 90f, if (isExpanded) 90f else 0f).apply {
            addUpdateListener {
                rotation = it.animatedValue as Float
            }
            duration = 300
            start()
        }
    }

    fun setExpanded(isExpanded: Boolean) {
        animateRotation(isExpanded)
    }

    /**
     * This sets the angle at once with no animator, for showing a known state without motion.
     */
    fun setRotationArrow(isExpanded: Boolean) {
        rotation = if (isExpanded) 90f else 0f
    }
}
