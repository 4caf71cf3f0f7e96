/*
 * Lists the kinds of bonus accrual, which Gson maps from the lowercase JSON strings in each
 * SerializedName.
 */
package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

/**
 * Gson reads a string that matches no entry as null, which the nullable type field of BonusReport
 * allows.
 */
enum class BonusType {
    @SerializedName("birthday")
    BIRTHDAY,

    @SerializedName("order")
    ORDER,

    @SerializedName("feedback")
    FEEDBACK,

    @SerializedName("promo_code")
    PROMO_CODE,

    @SerializedName("registration")
    REGISTRATION,

    @SerializedName("invitation")
    INVITATION,

    @SerializedName("referral_code")
    REFERRAL_CODE,

    @SerializedName("referral_feedback")
    REFERRAL_FEEDBACK,

    @SerializedName("referral_order")
    REFERRAL_ORDER,

    @SerializedName("gift")
    GIFT,

    @SerializedName("referral")
    REFERRAL
}
