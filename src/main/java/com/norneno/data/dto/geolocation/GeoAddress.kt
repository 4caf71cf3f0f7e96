/*
 * Carries one address read from JSON, with every part, including latitude and longitude, declared
 * as a non-null String. checkCoordinates has no SerializedName, so Gson matches it by its own
 * name. It defaults to true and is the only mutable field.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

data class GeoAddress(
    @SerializedName("display")
    val display: String,
    @SerializedName("country")
    val country: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("street")
    val street: String,
    @SerializedName("house")
    val house: String,
    @SerializedName("building")
    val building: String,
    @SerializedName("apartment")
    val apartment: String,
    @SerializedName("zip_code")
    val zipCode: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("address_line_1")
    val addressLine1: String,
    var checkCoordinates: Boolean = true
)
