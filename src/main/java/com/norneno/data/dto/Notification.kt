/*
 * Serializable notification entry built by Gson from JSON, with an id, date, optional title and
 * message.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class Notification(
        @SerializedName("id") val id: String,
        @SerializedName("date") val date: Date,
        @SerializedName("title") val title: String?,
        @SerializedName("message") val message: String) : Serializable
