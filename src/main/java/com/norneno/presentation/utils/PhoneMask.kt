/*
 * Shapes phone input with the mask [AAAA]-[0000]: attachMask installs it as a live listener,
 * extractPhone strips it again and formatPhone rebuilds the dashed form.
 */
package com.norneno.presentation.utils

import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

object PhoneMask {

    private const val PHONE_LENGTH = 9

    fun extractPhone(text: String?): String? {
        if (text == null) {
            return null
        }

        val mask = Mask("[AAAA]-[0000]")
        // With the caret at the end the whole text is read; extractedValue drops the literal dash,
        // and incomplete input gives null.
        val result = mask.apply(CaretString(text, text.length), true)
        return if (result.complete) result.extractedValue else null
    }

    fun formatPhone(text: String?): String? {
        return if (text == null || text.length < PHONE_LENGTH - 1) {
            // Text shorter than 8 characters gives null; otherwise 12345678 becomes 1234-5678.
            null
        } else StringBuilder(text).insert(4, "-").toString()
    }

    fun getMaxLength(): Int = PHONE_LENGTH

    val maxLength: Int
        /**
         * Renamed on the JVM because the default getter name would clash with getMaxLength().
         */
        @JvmName("maxLengthValue") get() = getMaxLength()

    fun attachMask(editText: EditText) {
        val maskListener = MaskedTextChangedListener("[AAAA]-[0000]", editText, null)
        editText.addTextChangedListener(maskListener)
        editText.hint = "XXXX-0000"
    }

}
