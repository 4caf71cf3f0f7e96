// Stand-in for input-mask-android (com.redmadrobot), which no registry here serves: the members the app calls, doing the real masking.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

/** Keeps the field's text in the mask's format while the user types; tells [listener] the extracted value. */
open class MaskedTextChangedListener(format: String, private val field: EditText, private val listener: ValueListener?) :
    TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val mask = Mask(format)
    private var inserting = false
    private var updating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        inserting = after > count
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (updating || s == null) return
        val result = mask.apply(CaretString(s.toString(), field.selectionEnd.coerceAtLeast(0)), inserting)
        val text = result.formattedText.string
        if (text != s.toString()) {
            updating = true
            s.replace(0, s.length, text)
            field.setSelection(text.length.coerceAtMost(field.length()))
            updating = false
        }
        listener?.onTextChanged(result.complete, result.extractedValue, text)
    }
}
