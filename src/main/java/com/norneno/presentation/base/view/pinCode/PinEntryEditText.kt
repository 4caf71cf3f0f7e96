/*
 * A numeric field that an input filter limits to six characters. Each text change, typed or made
 * by clearPin, reaches the single listener through afterTextChanged. The watcher reads the
 * listener at every change, so the listener can be set or replaced at any time.
 */
package com.norneno.presentation.base.view.pinCode

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** Entry of the login code: digits only, at most [PIN_LENGTH]; the listener hears each change. */
class PinEntryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var pinCodeListener: ((String) -> Unit)? = null

    /**
     * Empty rather than null when there is no text.
     */
    val pinCode: String
        get() = text?.toString().orEmpty()

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // This replaces any filters set from XML, and longer input is cut to PIN_LENGTH.
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                pinCodeListener?.invoke(s?.toString().orEmpty())
            }
        })
    }

    fun setPinCodeListener(listener: (String) -> Unit) {
        pinCodeListener = listener
    }

    fun clearPin() {
        // This fires the listener with an empty string.
        text?.clear()
    }

    companion object {
        const val PIN_LENGTH = 6
    }
}
