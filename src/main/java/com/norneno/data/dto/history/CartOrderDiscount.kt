/*
 * Gson-mapped discount data: a nullable integer for items and a nullable pickup object.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartOrderDiscount(
    @SerializedName("items")
    val items: Int?,
    @SerializedName("pickup")
    val pickup: CartOrderPickup?
) : Serializable
