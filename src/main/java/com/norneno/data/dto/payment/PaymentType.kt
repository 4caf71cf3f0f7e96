/*
 * Payment kinds bound to JSON strings; Payment counts GOOGLE_PAY and ONLINE as online.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

enum class PaymentType {
    @SerializedName("google_pay")
    GOOGLE_PAY,
    @SerializedName("online")
    ONLINE,
    @SerializedName("offline")
    OFFLINE
}
