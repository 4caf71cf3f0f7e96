/*
 * Gson-mapped discount of a past order, holding a numeric amount, a fixed or percent type, and a
 * count string.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HistoryDiscount(
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("type")
    val type: HistoryDiscountType?,
    @SerializedName("count")
    val count: String?
) : Serializable
