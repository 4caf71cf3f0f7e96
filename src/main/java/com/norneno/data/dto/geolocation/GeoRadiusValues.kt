/*
 * The distance value that GeoRadius.buildObject writes under the distance key.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoRadiusValues(
    @SerializedName("distance")
    val distance: String?
) {
}
