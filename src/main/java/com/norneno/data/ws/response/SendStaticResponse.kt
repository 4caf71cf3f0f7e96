/*
 * Session start reply giving a session id and a success flag.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SendStaticResponse : BaseResponse<SendStaticResponse.Data>() {

    val sessionId: String?
        get() = data?.sessionId

    /**
     * True only for status exactly "success"; a null payload compares null with "success" and
     * gives false.
     */
    val isSuccess: Boolean
        get() = data?.status == "success"

    class Data {

        @SerializedName("status")
        var status: String? = null

        @SerializedName("session_id")
        var sessionId: String? = null
    }

}
