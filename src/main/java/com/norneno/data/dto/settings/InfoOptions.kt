/*
 * Feature toggles from the info block, mapped by Gson from snake_case keys. Every field is
 * nullable, so callers must treat null as distinct from false.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InfoOptions(
    @SerializedName("block_app") val isBlockApp: Boolean?,
    @SerializedName("phone_mask") val phoneMask: Boolean?,
    @SerializedName("vacancies") val vacanciesEnabled: Boolean?,
    @SerializedName("feedback") val isSupportFeedback: Boolean?,
    @SerializedName("order_countdown") val orderCountdown: Boolean?,
    @SerializedName("special_offers") val specialOfferOptions: SpecialOfferOptions?,
    @SerializedName("promo_code") val promoCode: Boolean?
) : Serializable
