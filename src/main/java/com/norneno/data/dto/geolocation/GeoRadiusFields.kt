/*
 * Inner key names for latitude, longitude and distance; GeoRadius.buildObject needs all three.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoRadiusFields(
    @SerializedName("latitude")
    val latitude: String?,
    @SerializedName("longitude")
    val longitude: String?,
    @SerializedName("distance")
    val distance: String?
) {
}
