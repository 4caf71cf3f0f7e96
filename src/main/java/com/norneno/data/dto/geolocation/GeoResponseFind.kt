/*
 * Gson-mapped pair of nullable strings, path and type; Serializable for Java serialization.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoResponseFind(

    @SerializedName("path")

    val path: String?,

    @SerializedName("type")

    val type: String?
) : Serializable
