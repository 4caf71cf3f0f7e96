/*
 * Holds the radius filter: the key the filter is sent under, the inner key names and the distance
 * value. It turns a centre point into that nested object.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class GeoRadius(
    @SerializedName("field")
    val field: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("fields")
    val fields: GeoRadiusFields?,
    @SerializedName("values")
    val values: GeoRadiusValues?
) {
    val name: String?
        get() = this.field

    /**
     * Returns an empty object unless both coordinates and every configured key and value are
     * present. Partial data adds nothing.
     */
    fun buildObject(lat: String?, lon: String?): JsonObject {
        val jsonObject = JsonObject()
        val latitude = fields?.latitude
        val longitude = fields?.longitude
        val distance = fields?.distance
        val distanceValue = values?.distance
        if (lat != null && lon != null && latitude != null && longitude != null && distance != null && distanceValue != null) {
            jsonObject.addProperty(latitude, lat)
            jsonObject.addProperty(longitude, lon)
            jsonObject.addProperty(distance, distanceValue)
        }
        return jsonObject
    }
}
