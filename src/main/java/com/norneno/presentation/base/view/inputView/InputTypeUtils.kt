package com.norneno.presentation.base.view.inputView

object InputTypeUtils {
    /**
     * This is a member extension, so it can be used only inside InputTypeUtils or within
     * with(InputTypeUtils).
     */
    val InputType.isClick
        get() = this == InputType.CLICK || this == InputType.CLICK_NEW

    /** Rows shown expanded at once (title above the value). */
    fun needsActivation(type: InputType): Boolean = type == InputType.CLICK_NEW
}
