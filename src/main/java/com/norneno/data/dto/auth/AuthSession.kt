/*
 * Holds the status and session id from an auth request and reads the outcome from them.
 */
package com.norneno.data.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthSession(
    @SerializedName("status") val status: String?,
    @SerializedName("session_id") val sessionId: String?
) {
    /**
     * Success depends only on a non-empty session id, whatever the status says.
     */
    fun isSuccess() = !sessionId.isNullOrEmpty()
    fun isCallWaiting() = status == STATUS_CALL_WAITING
    fun isSmsSend() = status == STATUS_CODE_SEND
}

private const val STATUS_CODE_SEND = "sms_code_send"
private const val STATUS_CALL_WAITING = "call_waiting"
