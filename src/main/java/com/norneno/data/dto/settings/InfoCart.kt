/*
 * Cart settings from the info block: a lead-time flag and optional notice text.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InfoCart(
    @SerializedName("lead_time") val leadTime: Boolean?,
    @SerializedName("notice") val notice: String?
) : Serializable
