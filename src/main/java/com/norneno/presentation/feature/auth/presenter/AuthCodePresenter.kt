/*
 * Drives the code screen for a form carried over from login. The constructor binds the form,
 * delivery type, field error and step to the view, then installs one listener that splits on
 * whether the form holds a code. Without a code, a code is requested; if the server refuses, the
 * view returns to registration with the server's field errors. With a code, the presenter signs
 * in. A successful sign-in fills CacheManager's client and session id, resets SendCodeCounter and
 * calls onLoggedIn.
 */
package com.norneno.presentation.feature.auth.presenter

import app.core.data.cache.CacheManager
import app.core.extensions.showMessageDialog
import app.core.ui.screens.auth.code.SendCodeCounter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.Client
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthSessionResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.AuthCodeRequest
import com.norneno.domain.requests.AuthLoginRequest
import com.norneno.presentation.feature.auth.view.AuthStep
import com.norneno.presentation.feature.auth.view.CodeDeliveryType
import com.norneno.presentation.feature.auth.view.AuthViewImpl

/**
 * The code screen's requests: the view hands over the form without a code to ask for one (registration,
 * send again) and with the code to sign in; a signed-in session is stored and [onLoggedIn] gets the name.
 */
class AuthCodePresenter(
    private val view: AuthViewImpl,
    private val controller: NorneNoController,
    dto: AuthDto,
    error: FieldError?,
    step: AuthStep,
    type: CodeDeliveryType,
    private val onLoggedIn: (name: String?) -> Unit
) {

    init {
        view.bindAuthDto(dto)
        view.setAuthType(type)
        view.showFieldError(error)
        view.setOnAuthDtoListener { if (it.code == null) requestCode(it) else signIn(it) }
        view.setState(step)
        // Only the PIN step clears the fields at start; the registration step keeps the bound form
        // values.
        if (step == AuthStep.PIN) view.clearFields()
    }

    private fun requestCode(dto: AuthDto) {
        view.showLoading()
        controller.execute(AuthCodeRequest(dto), ApiRequest<AuthSessionResponse>().apply {
            onSuccess { response ->
                view.hideLoading()
                // A response without data counts as a refusal, the same as an unsuccessful one.
                if (response.data?.isSuccess() == true) {
                    view.setState(AuthStep.PIN)
                } else {
                    // The captcha is reset on every refusal and on every error, but not on
                    // success.
                    view.resetCaptcha()
                    view.setState(AuthStep.SIGN_UP)
                    view.showFieldError(response.fieldError)
                }
            }
            onError { message ->
                view.hideLoading()
                view.resetCaptcha()
                showMessage(message)
            }
        })
    }

    private fun signIn(dto: AuthDto) {
        view.showLoading()
        controller.execute(AuthLoginRequest(dto), ApiRequest<AuthSessionResponse>().apply {
            onSuccess { response ->
                view.hideLoading()
                // A missing or unsuccessful session shows the wrong-code message and stores
                // nothing.
                if (response.data?.isSuccess() != true) return@onSuccess showMessage(view.context.getString(R.string.auth_error_code))
                val fields = response.fieldError
                // The client takes id, phone and name from the response, and date of birth and
                // gender from its field error; the other slots stay null.
                CacheManager.client = Client(
                    response.userId, response.phone, response.name, fields?.dateOfBirth, null, null, fields?.gender, null, null
                )
                CacheManager.sessionId = response.data?.sessionId
                // Back to zero after sign-in; LoginPresenter sets it to 1 when the first code goes
                // out.
                SendCodeCounter.count = 0
                // Called last, after the session is stored, so the receiver sees the signed-in
                // state.
                onLoggedIn(response.name)
            }
            onError { message ->
                view.hideLoading()
                showMessage(message)
            }
        })
    }

    private fun showMessage(message: String) = view.context.showMessageDialog(message)
}
