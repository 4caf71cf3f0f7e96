/*
 * Holds one vacancy read by Gson, with each property bound to the JSON key named in its
 * SerializedName annotation. Only id and name are declared non-null. Gson sets fields by
 * reflection, so a missing key can still leave them null.
 */
package com.norneno.data.dto.vacancies

import com.google.gson.annotations.SerializedName

data class Vacancy(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("cause") val cause: String?,
    @SerializedName("count") val count: Int?,
    @SerializedName("requirements") val requirements: String?,
    @SerializedName("duties") val duties: String?,
    @SerializedName("conditions") val conditions: String?,
    @SerializedName("salary") val salary: String?,
    @SerializedName("image_preview") val imagePreview: String?,
    @SerializedName("image_full") val imageFull: String?,
)
