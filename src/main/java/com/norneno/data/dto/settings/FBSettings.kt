/*
 * Nested Facebook settings inside the analytics block; both values are optional.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class FBSettings(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String?
)
