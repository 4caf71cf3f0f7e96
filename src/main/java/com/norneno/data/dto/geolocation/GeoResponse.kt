/*
 * Serializable description of how responses are read: a find section plus nullable string maps for
 * fields and coordinate checks.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoResponse(
    @SerializedName("find")
    val find: GeoResponseFind?,
    @SerializedName("fields")
    val fields: Map<String?, String?>?,
    @SerializedName("check_coordinates")
    val checkCoordinates: Map<String?, String?>?
) : Serializable
