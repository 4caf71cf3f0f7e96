package com.norneno.presentation.feature.aboutApp

import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.inputView.TextInputView

/** The about-app screen as its presenter drives it. */
interface AboutAppContract {
    fun setOnRefreshListener(listener: () -> Unit)

    fun showProgress()

    fun hideProgress()

    fun setEmailSubmitListener(listener: (email: String) -> Unit)

    fun showDocuments(documentsResponse: DocumentsResponse)

    fun setDeleteDataListener(listener: () -> Unit)
}

// The row calls of AboutAppView in the forms TextInputView offers.
internal var TextInputView.inputType: InputType?
    get() = getInputType()
    set(value) {
        // A null type leaves the row's current type in place.
        value?.let { setInputViewType(it) }
    }

/**
 * Sets the value without the title animation; updateTitleAnimation passes the same flag
 * explicitly.
 */
internal fun TextInputView.bindValue(value: String) = setText(value, false)

internal fun TextInputView.updateTitleAnimation(animated: Boolean) = setText(getTextValue(), animated)
