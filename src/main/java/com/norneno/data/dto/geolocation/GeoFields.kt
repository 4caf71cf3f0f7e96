/*
 * Pairs typed mutable geo settings with constants kept as a raw JsonObject, and either may be
 * null.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoFields(
    @SerializedName("mutables")
    val mutables: GeoFieldsMutables?,
    @SerializedName("constants")
    val constants: JsonObject?
) : Serializable
