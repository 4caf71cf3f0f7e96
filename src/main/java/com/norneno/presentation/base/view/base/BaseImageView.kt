/*
 * Image view that tints its image at construction by multiplying it with a color. It uses a color
 * resource from the TintColorImageView styleable when one is given, and otherwise the colorIcon
 * theme attribute. The second entry of the same styleable can turn this initial tint off.
 * setImageColor applies a later tint in the same multiply mode.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import app.core.extensions.getColorCompat as convertColor
import app.core.utils.getAttrColor as convertColorAttr
import com.NorneNo.NaroFominskSushiBarNacumi.R

open class BaseImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the theme attribute is resolved only when no color resource is supplied.
     */
    private val greyColor by lazy { context.convertColorAttr(R.attr.colorIcon) }
    private var tintEnabled = true

    fun setImageColor(@ColorInt color: Int) {
        setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    init {
        val color = if (attrs == null) {
            greyColor
        } else {
            context.theme.obtainStyledAttributes(attrs, R.styleable.TintColorImageView, 0, 0).run {
                try {
                    var c: Int
                    // Index 0 holds a color resource id. A value of 0 means the attribute is
                    // absent, and the icon color is used instead.
                    val colorAttr = getResourceId(0, 0)
                    if (colorAttr != 0) {
                        c = context.convertColor(colorAttr)
                    } else {
                        c = greyColor
                    }
                    // Defaults to true, so views without the flag are tinted.
                    tintEnabled = getBoolean(1, true)

                    c
                } finally {
                    recycle()
                }
            }
        }

        // With no attrs, tintEnabled stays true, so views created in code always get the icon
        // color.
        if (tintEnabled) {
            setImageColor(color)
        }
    }
}
