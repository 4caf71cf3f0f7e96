/*
 * A button that takes its text from an optional layout attribute, paints its background with the
 * app's main color and dims itself while disabled.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.NorneNo.NaroFominskSushiBarNacumi.R
import app.core.util.ContextUtils
import app.common.extensions.ResourceUtils

class PrimaryButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // Attributes from layout
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, R.styleable.PrimaryButtonView, 0, 0)

            // The first PrimaryButtonView attribute holds a string resource id; 0 means none was
            // set, so no text is applied here.
            val textRes = a.getResourceId(0, 0)

            if (textRes != 0) {
                // In the layout editor the string is resolved through the view's context instead
                // of ResourceUtils.
                val text = if (!isInEditMode) {
                    ResourceUtils.getString(textRes)
                } else {
                    context.getString(textRes)
                }
                setText(text)
            }
            a.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        if (isInEditMode) {
            background?.setColorFilter(
                ContextCompat.getColor(context, R.color.main_color), PorterDuff.Mode.SRC
            )
        } else {
            // SRC mode paints the main color in place of the background's own colors; the editor
            // preview uses the main_color resource instead.
            background?.setColorFilter(ContextUtils.getMainColor(context), PorterDuff.Mode.SRC)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled buttons drop to 40% opacity, and enabled ones return to full opacity.
        alpha = when (enabled) {
            true -> 1F
            false -> 0.4F
        }
    }
}
