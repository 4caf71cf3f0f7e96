/*
 * Order cancellation reply: isSuccess holds only when the payload status equals exactly "success",
 * case-sensitive, and is false when data is null.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class CancelOrderResponse : BaseResponse<CancelOrderResponse.Data>() {

    val isSuccess: Boolean
        get() = "success" == data?.status

    class Data {

        @SerializedName("status")
        var status: String? = null
    }
}
