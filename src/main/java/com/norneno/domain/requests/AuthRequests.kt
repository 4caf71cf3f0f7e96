package com.norneno.domain.requests

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.Gender
import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.feature.auth.view.CodeDeliveryType

/** Asks for a login code for the phone (by call or SMS); a new client sends the registration fields too. */
class AuthCodeRequest(dto: AuthDto) {
    /**
     * The code request and the login request map the delivery type the same way, so both ask for
     * the same channel.
     */
    @SerializedName("phone") val phone: String? = dto.phone
    @SerializedName("captcha") val captcha: String? = dto.captcha
    @SerializedName("referral_code") val referralCode: String? = dto.referralCode
    @SerializedName("type") val type: String = deliveryOf(dto.type)
    @SerializedName("name") val name: String? = dto.name
    @SerializedName("date_of_birth") val dateOfBirth: String? = dto.birthday
    @SerializedName("gender") val gender: Gender? = dto.gender
}

/** Signs in with the code that was sent to the phone. */
class AuthLoginRequest(dto: AuthDto) {
    @SerializedName("phone") val phone: String? = dto.phone
    @SerializedName("code") val code: String? = dto.code
    @SerializedName("type") val type: String = deliveryOf(dto.type)
}

/**
 * A null type counts as a call. Any other value than CALL sends "sms".
 */
private fun deliveryOf(type: CodeDeliveryType?) = if (type == null || type == CodeDeliveryType.CALL) "call" else "sms"
