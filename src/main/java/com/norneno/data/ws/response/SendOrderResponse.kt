/*
 * Order submission reply exposing order id, number, amount to pay and message settings from the
 * payload.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.message.MessageSettings
import com.google.gson.annotations.SerializedName

class SendOrderResponse : BaseResponse<SendOrderResponse.Data>() {

    /**
     * Unlike the other getters, this throws NullPointerException when data is null.
     */
    val orderId: Int
        get() = data!!.orderId

    val number: Int?
        get() = data?.number

    /**
     * The parsed Float is widened to Double, so 12.3 in JSON reads back as 12.300000190734863.
     */
    val sumToPay: Double?
        get() = data?.sumToPay?.toDouble()

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    class Data {

        @SerializedName("id")
        var orderId: Int = 0

        /**
         * Defaults to 0 when the key is missing, so number is never null once data exists.
         */
        @SerializedName("number")
        var number: Int = 0

        @SerializedName("sum_to_pay")
        var sumToPay: Float? = null

        @SerializedName("message_settings")
        var messageSettings: MessageSettings? = null
    }
}
