/*
 * Message settings read by Gson: a minute count, two flags and the CustomText set; customTexts is
 * declared non-null, unlike the texts inside it.
 */
package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageSettings(
    @SerializedName("minutes") val minutes: Int,
    @SerializedName("permanent_client") val permanentClient: Boolean,
    @SerializedName("prepayment_order") val prepaymentOrder: Boolean,
    @SerializedName("custom_texts") val customTexts: CustomText
) : Serializable
