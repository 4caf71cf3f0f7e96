/*
 * Three payment states, each bound by Gson to the lowercase JSON string on its constant.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

enum class PaymentStatus {
    @SerializedName("yes")
    YES,
    @SerializedName("no")
    NO,
    @SerializedName("waiting_for_payment")
    WAITING_FOR_PAYMENT
}
