/*
 * Contract for a login screen that also shows loading. It covers the code delivery type, the
 * registration step, binding and clearing fields, captcha reset and field errors, and it hands the
 * filled AuthDto to a listener.
 */
package com.norneno.presentation.feature.auth.view

import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.base.view.LoadingView

interface LoginView : LoadingView {
    fun setOnAuthDtoListener(listener: (AuthDto) -> Unit)
    fun setAuthType(type: CodeDeliveryType)
    fun getAuthType(): CodeDeliveryType
    fun clearFields()
    fun setState(step: AuthStep)
    fun bindAuthDto(authDto: AuthDto)
    fun resetCaptcha()
    fun showFieldError(error: FieldError?)
}
