/*
 * Shows a rounded aim checkbox icon whose tint follows the view's selected state: full primary
 * color when selected, and primary at reduced opacity otherwise. Overriding setSelected keeps the
 * tint in step with each selection change.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet

import androidx.core.graphics.ColorUtils

import app.core.extensions.primaryColor

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseImageView

class CheckAimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseImageView(context, attrs, defStyleAttr) {

    private val primaryColor by lazy { context.primaryColor }
    private val greyColor by lazy {
        // Alpha 102 out of 255 gives the same primary color at about 40% opacity.
        ColorUtils.setAlphaComponent(context.primaryColor, 102)
    }

    init {
        setImageResource(R.drawable.ic_checkbox_aim_rounded)
        // Tints the icon for the initial selected state at creation, before any setSelected call.
        updateColor()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateColor()
    }

    private fun updateColor() {
        when {
            isSelected -> setImageColor(primaryColor)
            !isSelected -> setImageColor(greyColor)
        }
    }
}
