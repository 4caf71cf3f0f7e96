/*
 * Text view with a PRIMARY style, in which every text color set through it is replaced by the
 * theme accent color. The style comes either from the BaseTextView styleable in the constructor or
 * from a text appearance. An optional text resource at index 1 is applied at construction. Both
 * setTextColor overloads are final and check the style field, and disabling the view fades it to
 * 40 percent alpha.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.core.extensions.getAccentColor
import app.core.extensions.getString as resToString
import com.NorneNo.NaroFominskSushiBarNacumi.R

open class BaseTextView : AppCompatTextView {

    /**
     * This constructor skips applyAttributes, so style stays null and colors pass through
     * unchanged.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        style = if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.BaseTextView, 0, 0)
            val textRes = typedArray.getResourceId(1, 0)
            if (textRes != 0) text = if (!isInEditMode) textRes.resToString() else context.getString(textRes)

            val styleValue = typedArray.getInt(0, -1)
            typedArray.recycle()
            // Only an explicit 0 at index 0 selects PRIMARY. A missing attribute reads as -1 and
            // gives NONE.
            if (styleValue != 0) TextStyle.NONE else TextStyle.PRIMARY
        } else TextStyle.NONE

        if (style == TextStyle.PRIMARY) {
            setTextColor(context.getAccentColor())
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Overwrites any alpha set elsewhere each time the enabled state changes.
        alpha = if (enabled) 1f else 0.4f
    }

    override fun setTextAppearance(resId: Int) {
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        val appearance = context.obtainStyledAttributes(resId, R.styleable.BaseTextView)
        style = if (appearance.getInt(0, -1) != 0) TextStyle.NONE else TextStyle.PRIMARY
        appearance.recycle()

        // Reapplies the current default color, so a switch to PRIMARY takes effect at once through
        // the override below, even if the appearance sets no color.
        setTextColor(textColors?.defaultColor ?: Color.BLACK)
        super.setTextAppearance(context, resId)
    }

    final override fun setTextColor(colors: ColorStateList?) {
        when (style) {
            // Whatever list is passed in, PRIMARY replaces it with one accent color for all
            // states, so disabled or pressed variants are lost.
            TextStyle.PRIMARY -> super.setTextColor(ColorStateList.valueOf(context.getAccentColor()))
            else -> super.setTextColor(colors)
        }
    }

    final override fun setTextColor(color: Int) {
        var newColor = color
        when (style) {
            TextStyle.PRIMARY -> newColor = context.getAccentColor()
            else -> {}
        }
        super.setTextColor(newColor)
    }

    /**
     * Calls made from the superclass constructor see null here and take the pass-through branch.
     * The null initializer runs before applyAttributes sets the real value.
     */
    private var style: TextStyle? = null

    enum class TextStyle {
        PRIMARY,
        NONE
    }
}
