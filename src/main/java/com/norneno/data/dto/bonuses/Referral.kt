package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Правила для реферальной программы
 *
 * @property invited - бонусы приглашённому
 * @property inviter - бонусы пригласившему
 * @property percent - процент бонусов при реферальной программе
 */
data class Referral(
    @SerializedName("invited") val invited: Double?,
    @SerializedName("inviter") val inviter: Double?,
    @SerializedName("percent") val percent: Double?
) : Serializable
