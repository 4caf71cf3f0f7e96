/*
 * Carries four nullable message texts that Gson fills from the JSON keys shown; Serializable so it
 * can travel inside MessageSettings.
 */
package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CustomText(
    @SerializedName("prepayment_and_not_work") val prepaymentAndNotWork: String?,
    @SerializedName("prepayment_and_work") val prepaymentAndWork: String?,
    @SerializedName("work") val work: String?,
    @SerializedName("not_work") val notWork: String?
    ) : Serializable
