package com.norneno.presentation.base.view

import android.view.View
import com.norneno.presentation.base.view.inputView.InputType

interface InputView : LoadingView {
    fun setInputText(value: String, enabled: Boolean = false)
    fun setInputEnabled(value: Boolean)
    fun setText(value: String, enabled: Boolean = true)
    fun setSpinnerPosition(value: Int, enabled: Boolean = true)
    fun clearInput()
    fun getBooleanValue(): Boolean
    fun getTextValue(): String
    fun setCheckbox(value: Boolean)
    fun setIconClickListener(listener: View.OnClickListener)
    fun setTitleHint(value: String)
    fun setInputViewType(value: InputType)
    fun getInputType(): InputType
}
