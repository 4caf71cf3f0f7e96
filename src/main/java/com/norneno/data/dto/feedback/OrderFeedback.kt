/*
 * Gson-mapped reference to an order by id and number, with a date that may be absent.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName

import java.util.Date

data class OrderFeedback(
    @SerializedName("id") val id: String,
    @SerializedName("number") val number: String,
    @SerializedName("date") val date: Date?
)
