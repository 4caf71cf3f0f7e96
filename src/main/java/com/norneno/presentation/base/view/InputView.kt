/*
 * Declares the contract for a form input widget that can hold text, a checkbox state or a list of
 * selectable items, on top of LoadingView's showLoading and hideLoading. Callers set and read
 * values, configure the hint, type, required flag and error, and register listeners for icon
 * clicks, checks and item selection.
 */
package com.norneno.presentation.base.view

import android.view.View
import com.norneno.presentation.base.view.inputView.InputListener
import com.norneno.presentation.base.view.inputView.InputType

interface InputView : LoadingView {
    /**
     * The default differs: setInputText leaves the field disabled unless told otherwise, while
     * setText and setSpinnerPosition enable it by default.
     */
    fun setInputText(value: String?, enabled: Boolean = false)
    fun setInputEnabled(value: Boolean)
    fun setText(value: String?, enabled: Boolean = true)
    fun setSpinnerPosition(value: Int, enabled: Boolean = true)
    fun clearInput()
    fun getBooleanValue(): Boolean
    fun getTextValue(): String
    fun setCheckbox(value: Boolean)
    fun setIconClickListener(listener: View.OnClickListener?)
    fun setTitleHint(value: String)
    fun setInputViewType(value: InputType)
    fun getInputType(): InputType?
    fun setCheckedListener(listener: (check: Boolean) -> Unit)
    fun setItems(values: List<String>, listener: InputListener, defaultItemSelected: Boolean)
    fun setIconEnabled(isClickEnabled: Boolean)
    fun setIconEnabledState(isEnable: Boolean)
    fun setErrorTextResId(error: Int)
    fun setRequired(isRequired: Boolean)
}
