/*
 * A bonus currency label read by Gson, holding its text and display symbol.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

data class BonusCurrency(
    @SerializedName("text")
    val text: String,
    @SerializedName("symbol")
    val symbol: String
)
