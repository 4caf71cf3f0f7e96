/*
 * Deserialized key names for country, city, search text and coordinates, plus viewbox and radius
 * settings; any of them may be absent.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoFieldsMutables(
    @SerializedName("country")
    val country: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("search")
    val search: String?,
    @SerializedName("latitude")
    val latitude: String?,
    @SerializedName("longitude")
    val longitude: String?,
    @SerializedName("viewbox")
    val viewbox: GeoViewbox?,
    @SerializedName("radius")
    val radius: GeoRadius?
)
