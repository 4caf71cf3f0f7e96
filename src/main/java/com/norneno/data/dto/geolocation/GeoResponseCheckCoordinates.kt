/*
 * Serializable pair of response values. The second is read from a JSON key containing a literal
 * dot, not from a nested path.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoResponseCheckCoordinates(
    @SerializedName("addresstype")
    val addresstype: String?,
    @SerializedName("data.qc_geo")
    val dataQcGeo: String?
) : Serializable {
}
