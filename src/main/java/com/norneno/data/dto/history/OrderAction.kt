/*
 * Holds one order-history entry, a date and status read by Gson, and is Serializable so it can be
 * passed whole.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

data class OrderAction(
    @SerializedName("date")
    val date: Date,
    @SerializedName("status")
    val status: String
): Serializable
