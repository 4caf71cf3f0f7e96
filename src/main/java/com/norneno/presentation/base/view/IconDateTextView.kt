/*
 * Shows a date or free text beside an optional icon; the icon container and text view are
 * positioned by RelativeLayout rules. Construction reads the XML attributes once: icon and tint,
 * spacing, icon side, text style, ellipsizing and line limit. The icon side is applied in
 * onFinishInflate rather than in init. After that, the setters and matching properties change the
 * icon, text, date and style. The mask view gets every text style the date view gets.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

import com.NorneNo.NaroFominskSushiBarNacumi.R

import core.ui.Styleables
import app.core.extensions.setTextStyle as applyTextStyle
import core.common.utils.getResDimen as dimenPixels
import app.core.extensions.getString
import app.core.extensions.hide
import app.core.extensions.bindView as lazyView
import app.core.extensions.getColorCompat as resolveColor
import app.core.extensions.show

import java.util.Date

class IconDateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconContainer by lazyView<View>(R.id.custom_icon_child_container)
    private val iconView by lazyView<IconImageView>(R.id.custom_icon_date_icon)
    private val dateView by lazyView<DateTextView>(R.id.custom_icon_date_text)
    private val maskView by lazyView<DateTextView>(R.id.custom_icon_date_mask)

    private var endSpacing: Int = 0
    private var direction = 0 // 0: icon before the text, otherwise after it

    init {
        FrameLayout.inflate(context, R.layout.custom_icon_date_text_view, this)
        if (attrs != null) {
            // Attributes are read by position in Styleables.iconDateTextView, and a missing one
            // falls back to the default given in each call. recycle in finally runs even if a read
            // throws.
            val styleable = context.theme.obtainStyledAttributes(attrs, Styleables.iconDateTextView, 0, 0)
            try {
                val iconRes = styleable.getResourceId(4, 0)
                val colorRes = styleable.getResourceId(0, 0)
                // With no tint attribute, Color.BLACK is multiplied into the icon.
                val color = if (colorRes == 0) Color.BLACK else context.resolveColor(colorRes)

                iconView.setImageResource(iconRes)
                iconView.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                // -1 marks the attribute as absent, and spacing_big_half is used in its place.
                endSpacing = styleable.getDimensionPixelOffset(2, -1)
                if (endSpacing == -1) endSpacing = context.dimenPixels(R.dimen.spacing_big_half)

                direction = styleable.getInt(1, 0)

                // An icon resource of 0 leaves the icon view hidden.
                if (iconRes == 0) iconView.hide()

                val textStyleRes = styleable.getResourceId(7, 0)
                val ellipsizeType = styleable.getInt(5, -1)
                // 1 maps to START, 2 to MIDDLE, and any other value, such as 0, to END. The result
                // is only applied when the attribute was given, so without it the text view keeps
                // its own ellipsize.
                val ellipsize = when (ellipsizeType) {
                    1 -> TextUtils.TruncateAt.START
                    2 -> TextUtils.TruncateAt.MIDDLE
                    else -> TextUtils.TruncateAt.END
                }
                val maxLines = styleable.getInt(6, -1)

                dateView.applyTextStyle(textStyleRes)
                maskView.applyTextStyle(textStyleRes)

                if (ellipsizeType != -1) dateView.ellipsize = ellipsize
                // maxLines is likewise left alone when the attribute is absent.
                if (maxLines != -1) dateView.maxLines = maxLines
            } finally {
                styleable.recycle()
            }
        }
    }

    /**
     * Starts at -1, which differs from the default direction 0, so the first applyIconDirection
     * call does the work.
     */
    private var appliedDirection: Int = -1

    /**
     * Swaps RelativeLayout rules so the spacing always sits between icon and text. For a nonzero
     * direction the icon container goes END_OF the date view, and the date view aligns to parent
     * start with marginEnd = endSpacing. Returns early when the direction is already applied, and
     * skips params that are not RelativeLayout ones.
     */
    private fun applyIconDirection() {
        if (appliedDirection == direction) return
        if (direction != 0) {
            (iconContainer.layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.addRule(RelativeLayout.END_OF, dateView.id)
                it.removeRule(RelativeLayout.ALIGN_PARENT_START)
            }
            (dateView.layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.addRule(RelativeLayout.ALIGN_PARENT_START)
                it.removeRule(RelativeLayout.END_OF)
                it.marginStart = 0
                it.marginEnd = endSpacing
            }
        } else {
            (iconContainer.layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.addRule(RelativeLayout.ALIGN_PARENT_START)
                it.removeRule(RelativeLayout.END_OF)
            }
            (dateView.layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.addRule(RelativeLayout.END_OF, iconContainer.id)
                it.removeRule(RelativeLayout.ALIGN_PARENT_START)
                it.marginStart = endSpacing
                it.marginEnd = 0
            }
        }
        appliedDirection = direction
    }

    /**
     * clearColorFilter true removes the tint set in init or earlier. The icon is shown even if it
     * was hidden because its resource was 0.
     */
    fun showIcon(
        @DrawableRes iconRes: Int,
        clearColorFilter: Boolean
    ) {
        if (clearColorFilter) iconView.clearColorFilter()
        iconView.setImageResource(iconRes)
        iconView.show()
    }

    /**
     * The direction rules are applied here, once the inflated children are in place.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        applyIconDirection()
    }

    fun setDate(date: Date?) {
        // A null date leaves the current text as it is.
        if (date != null) dateView.setDate(date)
    }

    fun setIcon(@DrawableRes res: Int) {
        showIcon(res, false)
    }

    fun setText(@StringRes textId: Int) {
        dateView.text = getString(textId)
    }

    fun setTextColor(@ColorInt colorInt: Int) {
        dateView.setTextColor(colorInt)
    }

    fun setTextStyle(@StyleRes textStyleRes: Int) {
        dateView.applyTextStyle(textStyleRes)
        maskView.applyTextStyle(textStyleRes)
    }

    fun setText(text: String?) {
        // A null value keeps the current text.
        if (text != null) dateView.text = text
    }

    /** Property forms of [setText] and [setTextStyle] (NotificationItemView). */
    var text: String?
        @JvmName("textValue") get() = dateView.text?.toString()
        /**
         * The JvmName accessors keep these properties from clashing on the JVM with the setText,
         * setTextStyle, setDate and setIcon functions of the same signatures.
         */
        @JvmName("assignText") set(value) = setText(value)

    var textStyle: Int = 0
        @JvmName("textStyleValue") get
        @JvmName("assignTextStyle") set(value) {
            field = value
            setTextStyle(value)
        }

    /**
     * The field may hold null while the view keeps showing the previous date, because setDate
     * ignores null.
     */
    var date: Date? = null
        @JvmName("assignDate") set(value) {
            field = value
            setDate(value)
        }

    @DrawableRes
    var icon: Int = 0
        /**
         * Stores the resource and shows it, keeping the current tint.
         */
        @JvmName("assignIcon") set(value) {
            field = value
            setIcon(value)
        }

}
