/*
 * Hides the soft keyboard from a view when it loses focus; gaining focus does nothing.
 */
package com.norneno.presentation.feature.basket.view

import android.view.View
import app.core.utils.hideKeyboard

internal object FocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) v.hideKeyboard()
    }
}
