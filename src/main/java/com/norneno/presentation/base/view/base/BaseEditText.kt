/*
 * Edit text that reads an optional hint string resource from the HintEditText styleable in its
 * constructor. It then tints its cursor with the theme accent color. Tinting goes through
 * EditTextTint, and any exception it throws is logged, so it does not stop the view from being
 * created.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.core.extensions.getAccentColor
import app.core.extensions.getString as resToString
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.view.EditTextTint

class BaseEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatEditText(context, attrs) {

    private fun setCursorDrawableColor(color: Int) {
        try {
            EditTextTint.tint(this, color)
        } catch (ex: Exception) {
            ErrorLogger.log(ex)
        }

    }

    init {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.HintEditText, 0, 0)
            try {
                val hintRes = typedArray.getResourceId(0, 0)
                // In the layout editor, the string is read directly from the context instead of
                // through the resToString extension.
                if (hintRes != 0) hint = if (!isInEditMode) hintRes.resToString() else context.getString(hintRes)
            } finally {
                // Recycled in finally, so the typed array is released even if reading it throws.
                typedArray.recycle()
            }
        }
        setCursorDrawableColor(context.getAccentColor())
    }
}
