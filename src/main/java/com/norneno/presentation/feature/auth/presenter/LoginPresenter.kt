/*
 * Turns the login form into a code request: the form is copied, sent as AuthCodeRequest, and the
 * answer decides how the code screen opens. A success opens it at the PIN step with the call or
 * SMS channel and sets SendCodeCounter to 1. A refusal opens it at the registration step with the
 * field errors and CALL, and sets the counter to 0. An error keeps the user here with a dialog.
 */
package com.norneno.presentation.feature.auth.presenter

import app.core.extensions.showMessageDialog
import app.core.utils.getRouter
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthSessionResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.AuthCodeRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.feature.auth.view.AuthStep
import com.norneno.presentation.feature.auth.view.CodeDeliveryType
import com.norneno.presentation.feature.auth.view.LoginViewImpl
import app.core.ui.screens.auth.code.SendCodeCounter

/**
 * Sends the phone of the login form: a known client gets a code and goes to its entry; a new one goes to
 * the registration fields first.
 */
class LoginPresenter(private val view: LoginViewImpl, private val controller: NorneNoController) {

    init {
        view.setListener(::requestCode)
    }

    private fun requestCode(form: AuthDto) {
        // Copied, so later edits to the form object do not change what is sent and passed to the
        // next screen.
        val dto = form.copy()
        view.showLoading()
        controller.execute(AuthCodeRequest(dto), ApiRequest<AuthSessionResponse>().apply {
            onSuccess { response ->
                view.hideLoading()
                // The captcha is refreshed after every answer: success, refusal or error.
                view.refreshCaptcha()
                val session = response.data
                if (session?.isSuccess() == true) {
                    SendCodeCounter.count = 1
                    val type = if (session.isCallWaiting()) CodeDeliveryType.CALL else CodeDeliveryType.SMS
                    getRouter().navigateTo(AppScreens.authCodeScreen(dto, null, AuthStep.PIN, type), true)
                } else {
                    SendCodeCounter.count = 0
                    getRouter().navigateTo(
                        AppScreens.authCodeScreen(dto, response.fieldError, AuthStep.SIGN_UP, CodeDeliveryType.CALL), true
                    )
                }
            }
            onError { message ->
                view.hideLoading()
                view.refreshCaptcha()
                view.context.showMessageDialog(message)
            }
        })
    }
}
