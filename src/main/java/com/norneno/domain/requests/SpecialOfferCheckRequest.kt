package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName

/** Asks the backend whether a special offer that it must check (see `SpecialOffer.isNeedToApiCheck`) applies to this order. */
class SpecialOfferCheckRequest(
    @SerializedName("special_offer_id") val offerId: String,
    @SerializedName("promo_code") val promoCode: String?,
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("sum") val sum: Double
)
