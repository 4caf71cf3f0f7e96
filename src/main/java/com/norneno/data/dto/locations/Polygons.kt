/*
 * Gson-mapped map polygon: a color string plus coordinates nested three list levels deep, ending
 * in strings.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Polygons(
        @SerializedName("color")
        val color: String?,
        @SerializedName("coordinates")
        val coordinates: ArrayList<ArrayList<ArrayList<String>>>?
): Serializable
