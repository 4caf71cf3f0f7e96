/*
 * Address save reply carrying status, new address id and a numeric timestamp.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SendAddressResponse : BaseResponse<SendAddressResponse.Data>() {

    /**
     * Success depends only on a payload being present; a status other than "success" still counts
     * as success.
     */
    val isSuccess: Boolean
        get() = data != null

    class Data {

        @SerializedName("status")
        var status: String? = null

        @SerializedName("address_id")
        var addressId: Int? = null

        @SerializedName("timestamp")
        var timestamp: Int = 0
    }
}
