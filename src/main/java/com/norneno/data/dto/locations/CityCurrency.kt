/*
 * A city currency setting read by Gson, holding a single round value.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CityCurrency(
    @SerializedName("round")
    val round: Int
) : Serializable
