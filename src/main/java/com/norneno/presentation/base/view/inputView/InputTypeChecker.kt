/*
 * True only for a non-null input type whose isClick is true.
 */
package com.norneno.presentation.base.view.inputView

import com.norneno.presentation.base.view.inputView.InputTypeUtils.isClick

object InputTypeChecker {
    fun isClickType(type: InputType?): Boolean = type?.isClick == true
}
