/*
 * Lists the modes an offer can run in, each mapped by @SerializedName to the exact JSON string
 * Gson reads or writes.
 */
package com.norneno.data.dto.specialOffers

import com.google.gson.annotations.SerializedName

enum class OperationMode {
    @SerializedName("informing") INFORMING,
    @SerializedName("informing_and_promo_code") INFORMING_AND_PROMO_CODE,
    @SerializedName("informing_and_automatic_action") INFORMING_AND_AUTOMATIC_ACTION,
    @SerializedName("promo_code") PROMO_CODE,
    @SerializedName("automatic_action") AUTOMATIC_ACTION
}
