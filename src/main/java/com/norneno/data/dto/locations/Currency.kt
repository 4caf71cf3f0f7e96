/*
 * A currency read by Gson, pairing a code with its CurrencyText description.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class Currency(
    @SerializedName("code")
    val code: String,
    @SerializedName("text")
    val currencyText: CurrencyText
)
