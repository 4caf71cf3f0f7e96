/*
 * Holds three nullable string settings, format, addressdetails and limit, read from JSON, and can
 * be serialized.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoFieldsConstants(
    @SerializedName("format")
    val format: String?,
    @SerializedName("addressdetails")
    val addressDetails: String?,
    @SerializedName("limit")
    val limit: String?
) : Serializable
