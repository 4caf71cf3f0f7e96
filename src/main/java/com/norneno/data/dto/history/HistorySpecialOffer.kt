/*
 * Gson-mapped special offer attached to an order line, with a required id and type and an optional
 * name, promo code and discount.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.specialOffers.SpecialOfferType
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HistorySpecialOffer(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("type")
    val type: SpecialOfferType,
    @SerializedName("promo_code")
    val promoCode: String?,
    @SerializedName("discount")
    val discount: HistoryDiscount?
) : Serializable
