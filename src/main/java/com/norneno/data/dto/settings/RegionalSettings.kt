package com.norneno.data.dto.settings

import com.norneno.data.dto.TextData
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.payment.Payment
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Settings of a region: fields, payments, pickup, info, bonuses, pre-order and chat.
 */
data class RegionalSettings(
        @SerializedName("fields")
        val fields: List<TextData>?,

        @SerializedName("payments")
        var payments: List<Payment>?,

        @SerializedName("pickup")
        val pickupSettings: PickupSettings?,

        @SerializedName("info")
        val info: InfoSettings?,

        @SerializedName("bonuses")
        val bonusesSettings: BonusesSettings?,

        @SerializedName("preorder")
        val preOrderSettings: PreOrderSettings?,

        @SerializedName("chat")
        val chat: Chat?,

): Serializable
