package com.norneno.presentation.utils.mask

import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

/** Keeps a phone field in the country's mask; [getValue] is the masked text once something was typed. */
class TextMask(mask: String, private val editText: EditText) : MaskedTextChangedListener(mask, editText, null) {

    private val format = mask

    fun getValue(): String? {
        val text = editText.text.toString()
        return if (Mask(format).apply(CaretString(text, text.length), false).extractedValue.isEmpty()) "" else text
    }

    fun setValue(value: String) {
        editText.setText(applyMask(value, format))
    }

    fun clear() {
        editText.setText("")
    }

    companion object {
        /** The mask's formatting characters, dropped before a phone is checked. */
        fun getFilteredChars(): Collection<Char> = listOf(' ', '(', ')', '-')

        fun applyMask(text: String, mask: String?): String? =
            if (mask == null) text else Mask(mask).apply(CaretString(text, text.length), false).formattedText.string
    }
}
