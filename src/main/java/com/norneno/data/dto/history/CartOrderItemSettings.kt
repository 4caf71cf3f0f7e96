/*
 * Gson-mapped flags for an order line, all nullable; CartOrderItem charges modifiers per unit only
 * when modifiersMultiplier is true.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartOrderItemSettings(
    @SerializedName("discount")
    val discount: Boolean?,
    @SerializedName("free_delivery")
    val freeDelivery: Boolean?,
    @SerializedName("minimum_sum")
    val minimumSum: Boolean?,
    @SerializedName("modifiers_multiplier")
    val modifiersMultiplier: Boolean?
) : Serializable
