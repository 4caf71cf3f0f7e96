/*
 * Gson-mapped pickup discount, holding an amount of a given type that applies from a threshold
 * sum, plus a summation flag.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.DiscountType
import com.google.gson.annotations.SerializedName

data class PickupDiscount(
        @SerializedName("amount")
        val amount: Double,

        @SerializedName("summation")
        val isSummation: Boolean,

        @SerializedName("type")
        val type: DiscountType?,

        @SerializedName("from_sum")
        val fromSum: Double
)
