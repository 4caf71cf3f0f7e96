package com.norneno.data.dto.specialOffers

import com.google.gson.annotations.SerializedName

// The server's reason why an offer does not apply to this client or order.
data class SpecialOfferError(
    @SerializedName("code") val code: Int,
    @SerializedName("description") val description: String?
)
