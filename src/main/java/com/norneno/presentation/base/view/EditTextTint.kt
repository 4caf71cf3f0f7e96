/*
 * Colours an EditText in steps: the Builder only collects the colour, build wraps the field, and
 * nothing changes until applyTint runs; tint does all three in one call.
 */
package com.norneno.presentation.base.view

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat

/** Tints an EditText's cursor, handles and underline with one colour. */
class EditTextTint private constructor(private val editText: EditText, @ColorInt private val color: Int) {

    class Builder(private val editText: EditText) {
        /**
         * Stays 0, which is fully transparent, if setColor is never called.
         */
        private var color: Int = 0

        fun setColor(@ColorInt color: Int) = apply { this.color = color }

        fun build() = EditTextTint(editText, color)
    }

    fun applyTint() {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color))
        // ANDs the alpha byte with 0x55 and keeps the RGB bits, e.g. 0xFF2196F3 becomes
        // 0x552196F3, so the selection highlight is lighter than the colour.
        editText.highlightColor = color and 0x55FFFFFF
        // The cursor and handle getters exist only from API 29, so older versions get just the
        // underline and highlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            // mutate() keeps the filter off other views that share the same drawable.
            editText.textCursorDrawable?.mutate()?.colorFilter = filter
            editText.textSelectHandle?.mutate()?.colorFilter = filter
            editText.textSelectHandleLeft?.mutate()?.colorFilter = filter
            editText.textSelectHandleRight?.mutate()?.colorFilter = filter
        }
    }

    companion object {
        fun tint(editText: EditText, @ColorInt color: Int) = Builder(editText).setColor(color).build().applyTint()
    }
}
