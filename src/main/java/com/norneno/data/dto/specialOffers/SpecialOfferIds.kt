/*
 * Groups the condition and action Ids of an offer, each optional in the JSON.
 */
package com.norneno.data.dto.specialOffers

import com.google.gson.annotations.SerializedName

data class SpecialOfferIds(
    @SerializedName("conditions") val condition: Ids?,
    @SerializedName("actions") val action: Ids?
)
