/*
 * Kinds of input rows. CLICK and CLICK_NEW both count as clickable.
 */
package com.norneno.presentation.base.view.inputView

enum class InputType {
    CLICK, CLICK_NEW, TEXT, EDIT, SPINNER, CHECKBOX
}
