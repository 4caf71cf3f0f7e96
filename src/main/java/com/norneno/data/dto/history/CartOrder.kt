/*
 * Order contents from history; the JSON key discounts maps to discount, and Gson can still leave
 * the non-null items null if the key is missing.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartOrder(
    @SerializedName("discounts")
    val discount: CartOrderDiscount?,
    @SerializedName("delivery")
    val delivery: Int?,
    @SerializedName("items")
    val items: List<CartOrderItem>,
    @SerializedName("bonuses")
    val bonuses: CartBonuses?
) : Serializable
