/*
 * Gson-mapped chat entry whose optional fields map holds extra string pairs; it implements
 * Serializable for Java serialization.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Chat(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("fields") val fields: Map<String, String>?) : Serializable
