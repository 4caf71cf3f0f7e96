package com.norneno.presentation.base.view.inputView

object InputTypeUtils {
    val InputType.isClick
        get() = this == InputType.CLICK || this == InputType.CLICK_NEW
}
