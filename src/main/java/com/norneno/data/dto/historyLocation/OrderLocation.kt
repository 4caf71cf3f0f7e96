/*
 * Order coordinates read by Gson and kept as nullable strings, so either one may be absent.
 */
package com.norneno.data.dto.historyLocation

import com.google.gson.annotations.SerializedName

data class OrderLocation(
    @SerializedName("latitude")
    val latitude: String?,
    @SerializedName("longitude")
    val longitude: String?
)
