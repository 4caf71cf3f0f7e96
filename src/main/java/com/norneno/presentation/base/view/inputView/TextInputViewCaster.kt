/*
 * Function object that casts a View to TextInputView, yielding null for any other view.
 */
package com.norneno.presentation.base.view.inputView

import android.view.View

internal object TextInputViewCaster : (View) -> TextInputView? {
    override fun invoke(view: View) = view as? TextInputView
}
