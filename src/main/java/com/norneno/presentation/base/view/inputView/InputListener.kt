/*
 * Callback that reports an input's new text together with an integer key.
 */
package com.norneno.presentation.base.view.inputView

interface InputListener {
    fun onInputChanged(text: String, key: Int)
}
