/*
 * Cleans and checks user text against branch settings: filter drops every character TextMask lists
 * as filtered, then returns the rest only if all of it matches the validation pattern.
 */
package com.norneno.presentation.utils

import android.widget.EditText
import app.core.data.prefs.BranchPreferences
import com.norneno.presentation.utils.mask.TextMask

object TextValidator {

    /**
     * The default pattern is read from BranchPreferences on each call that omits it.
     */
    fun filter(text: String?, pattern: String? = BranchPreferences.getValidationPattern(true)): String? {
        if (text == null) {
            return null
        }
        val result = StringBuilder()
        for (element in text) {
            if (element in TextMask.getFilteredChars())
                continue

            result.append(element)
        }
        // matches needs the entire string to match, not a substring; a null pattern rejects all
        // input.
        return if (pattern != null && pattern.toRegex().matches(result)) {
            result.toString()
        } else null
    }

    fun validate(text: String?): String? = filter(text)

    fun formatText(text: String?, mask: String? = BranchPreferences.getMaskPattern()): String? {
        return if (text.isNullOrEmpty()) {
            null
        } else TextMask.applyMask(text, mask)
    }

    fun attachValidator(text: String?, editText: EditText): TextMask? {
        if (text != null) {
            val watcher = TextMask(text, editText)
            editText.addTextChangedListener(watcher)
            return watcher
        }
        return null
    }

}
