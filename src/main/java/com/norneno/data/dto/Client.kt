/*
 * Client profile as Gson reads it from JSON; every field is nullable, and only name and
 * dateOfBirth can be reassigned.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their JSON keys: id maps to userId and referral_code maps to
 * promoCode.
 */
data class Client(
    @SerializedName("id")
    val userId: String?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("date_of_birth")
    var dateOfBirth: String?,
    @SerializedName("referral_code")
    val promoCode: String?,
    @SerializedName("balance")
    val balance: Double?,
    @SerializedName("gender")
    val gender: Gender?,
    @SerializedName("qr_code")
    val qrCode: String?,
    @SerializedName("bar_code")
    val barCode: String?
)
