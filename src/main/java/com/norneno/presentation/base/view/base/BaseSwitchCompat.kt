/*
 * Switch that recolors its track and its ripple after inflation when its style is PRIMARY, using
 * color state lists built from arrays set up in its initializers. The track is grey when unchecked
 * and the theme accent color when checked. The ripple uses the accent color at partial alpha while
 * the switch is enabled and checked, and grey otherwise. style is private and is never reassigned
 * here, so the NONE branch is never reached.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import app.core.extensions.getColorCompat as convertColor
import app.core.extensions.getAccentColor
import com.NorneNo.NaroFominskSushiBarNacumi.R

class BaseSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    enum class SwitchStyle {
        PRIMARY,
        NONE
    }

    private val greyColor: Int by lazy {
        context.convertColor(R.color.grey)
    }

    private val trackStates = arrayOf(
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_checked))
    /**
     * The order matches trackStates: the first color is for unchecked and the second for checked.
     * Reading greyColor here resolves the lazy value during construction.
     */
    private val trackColors = intArrayOf(greyColor, context.getAccentColor())

    /**
     * The empty state set matches every state, so it must stay last, as the fallback after the
     * enabled-and-checked entry.
     */
    private val rippleStates = arrayOf(
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
        intArrayOf())
    /**
     * An alpha of 120 out of 255 makes both ripple colors about 47 percent opaque.
     */
    private val rippleColors = intArrayOf(
        ColorUtils.setAlphaComponent(context.getAccentColor(), 120),
        ColorUtils.setAlphaComponent(greyColor, 120))


    private var style: SwitchStyle = SwitchStyle.PRIMARY


    /**
     * Called only for views inflated from XML, so a switch built in code keeps its default colors.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        when (style) {
            SwitchStyle.PRIMARY -> {
                trackDrawable?.let { track ->
                    DrawableCompat.setTintList(DrawableCompat.wrap(track), ColorStateList(trackStates, trackColors))
                }
                // RippleDrawable exists only from API 21. On older versions, or when the
                // background is not a ripple, the ripple is left unchanged.
                if (Build.VERSION.SDK_INT >= 21) {
                    val ripple = background as? RippleDrawable
                    ripple?.setColor(ColorStateList(rippleStates, rippleColors))
                }
            }
            else -> {}
        }
    }
}
