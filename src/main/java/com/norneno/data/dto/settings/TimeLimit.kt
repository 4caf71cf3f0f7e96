/*
 * Pairs an optional delivery and pickup PeriodLimit, read from the JSON keys delivery and pickup,
 * and is Serializable.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TimeLimit(
    @SerializedName("delivery") val deliveryLimit: PeriodLimit?,
    @SerializedName("pickup") val pickupLimit: PeriodLimit?
) : Serializable
