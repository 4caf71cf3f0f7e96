/*
 * Gson-mapped pickup settings that carry only the minimum order sum.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PickupSettings(
        @SerializedName("minimum_sum")
        val minSum: Double
) : Serializable
