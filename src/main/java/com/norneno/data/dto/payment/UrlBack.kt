/*
 * Holds the success and fail string lists Gson maps, and is Java-Serializable.
 */
package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UrlBack(
    @SerializedName("success")
    val success: List<String>?,
    @SerializedName("fail")
    val fail: List<String>?
): Serializable
