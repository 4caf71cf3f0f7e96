/*
 * Draws a FrameLayout card from one GradientDrawable. init fills it with the theme's background
 * colour and a 1 px stroke in the shadow colour. The setters change that same drawable rather than
 * replacing the background. The shadow type decides only which corners get main_radius.
 */
package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import app.core.utils.getAttrColor
import com.NorneNo.NaroFominskSushiBarNacumi.R

/** A card: rounded background of the theme's background colour with a thin shadow-coloured border. */
open class ShadowRoundedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val radius = resources.getDimension(R.dimen.main_radius)
    private val card = GradientDrawable()
    private var shadowType = ShadowType.ALL

    init {
        card.setColor(context.getAttrColor(R.attr.colorBackground))
        card.setStroke(1, context.getAttrColor(R.attr.colorShadow))
        applyCorners()
        background = card
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    fun setShadowBackgroundColor(@ColorInt color: Int) {
        card.setColor(color)
    }

    fun shadowColor(@ColorInt color: Int) {
        card.setStroke(1, color)
    }

    fun setShadowType(type: ShadowType) {
        shadowType = type
        applyCorners()
    }

    /**
     * The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners. TOP rounds the first four values and sets the rest to 0, and NONE sets all eight to
     * 0.
     */
    private fun applyCorners() {
        val top = if (shadowType == ShadowType.ALL || shadowType == ShadowType.TOP) radius else 0f
        val bottom = if (shadowType == ShadowType.ALL || shadowType == ShadowType.BOTTOM) radius else 0f
        card.cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
    }
}
