/*
 * Pairs a field name with a format pattern, and can fill that pattern with the coordinate bounds
 * of a city; name only mirrors field.
 */
package com.norneno.data.dto.geolocation

import com.norneno.data.dto.locations.City
import com.google.gson.annotations.SerializedName

data class GeoViewbox(
    @SerializedName("field")
    val field: String?,
    @SerializedName("format")
    val format: String?
) {
    val name: String? get() = this.field

    // Bounding box of all district polygons of the city, passed to the format as
    // min lon, min lat, max lon, max lat.
    fun buildViewbox(city: City?): String? {
        // A null city returns null without touching format; the min values start at their largest
        // and the max values at their smallest, so the first point replaces all four.
        city?.let { city ->
            var minLat = 90.0
            var minLon = 180.0
            var maxLat = - 90.0
            var maxLon = - 180.0
            city.districts?.forEach {
                it.polygons?.coordinates?.forEach {
                    it.forEach {
                        // Index 0 is read as latitude and 1 as longitude; for points (55.7, 37.6)
                        // and (55.8, 37.5) the bounds become 55.7 to 55.8 and 37.5 to 37.6.
                        val lat = it[0].toDouble()
                        val lng = it[1].toDouble()
                        if (lat < minLat) minLat = lat
                        if (lat > maxLat) maxLat = lat
                        if (lng < minLon) minLon = lng
                        if (lng > maxLon) maxLon = lng
                    }
                }
            }
            // With no districts, polygons or points the start values remain and null is returned;
            // a null format also returns null.
            return if (minLat != 90.0 && maxLat != -90.0 && minLon != 180.0 && maxLon != -180.0) {
                String.format(format ?: return null, minLon, minLat, maxLon, maxLat)
            } else null
        }
        return null
    }
}
