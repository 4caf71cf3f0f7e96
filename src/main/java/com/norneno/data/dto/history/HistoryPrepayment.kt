/*
 * Prepayment state of a past order, read by Gson from yes, no or waiting_for_payment.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

enum class HistoryPrepayment {
    @SerializedName("yes") YES,
    @SerializedName("no") NO,
    @SerializedName("waiting_for_payment") WAITING_FOR_PAYMENT
}
