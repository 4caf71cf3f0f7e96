package com.norneno.presentation.feature.user.view

import com.norneno.presentation.base.view.InputView
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem

/** Shows [text] as the row's value. */
internal fun InputView.updateText(text: String?) = setText(text)

/** Lets the row be used (typed into, tapped, picked from) or not. */
internal fun InputView.setFieldEnabled(enabled: Boolean) {
    setInputEnabled(enabled)
    setIconEnabled(enabled)
    if (getInputType() == InputType.SPINNER) setIconEnabledState(enabled)
}

internal fun TitleListItem.getModelName() = modelName
