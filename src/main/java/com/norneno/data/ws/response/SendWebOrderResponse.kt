/*
 * Web order reply carrying the order id as a string, amount to pay, completion flag, message
 * settings and optional 3DS data read through get3DS.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.D3S
import com.google.gson.annotations.SerializedName

class SendWebOrderResponse : BaseResponse<SendWebOrderResponse.Data>() {

    fun get3DS(): D3S? = data?.d3s

    /**
     * Throws NullPointerException when data is null; when the id key is missing, the payload
     * default "0" is returned.
     */
    val orderId: String
        get() = data!!.orderId

    /**
     * The Float is widened to Double, so a value like 12.3 reads back as 12.300000190734863.
     */
    val sumToPay: Double?
        get() = data?.sumToPay?.toDouble()

    /**
     * A missing payload gives false, the same as the field default.
     */
    val isCompleted: Boolean
        get() = data?.completed ?: false

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    class Data {

        @SerializedName("sum_to_pay")
        var sumToPay: Float? = null

        /**
         * Mapped from the JSON key "3DS", which starts with a digit and so cannot be a Kotlin
         * property name.
         */
        @SerializedName("3DS")
        var d3s: D3S? = null

        @SerializedName("completed")
        var completed: Boolean = false

        @SerializedName("message_settings")
        var messageSettings: MessageSettings? = null

        @SerializedName("id")
        var orderId: String = "0"
    }
}
