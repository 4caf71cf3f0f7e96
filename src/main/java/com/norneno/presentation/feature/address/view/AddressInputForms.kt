package com.norneno.presentation.feature.address.view

import com.norneno.presentation.base.view.InputView

/** Picks the [position]-th value of a list row. */
internal fun InputView.setSelection(position: Int) = setSpinnerPosition(position)

/**
 * Read-only access to the row's type and current text.
 */
internal val InputView.inputType
    get() = getInputType()

internal val InputView.textValue
    get() = getTextValue()
