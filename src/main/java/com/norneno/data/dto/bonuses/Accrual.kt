package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Правила начислений в клубе
 *
 * @property referral - правила реферальной программы
 * @property feedback - бонусы за отзыв
 * @property birthday - бонусы на день рождения
 * @property withdraw - признак списания бонусов
 * @property decrease - признак уменьшения бонусов
 * @property itemsPercent - проценты начисления
 * @property registrationBalance - сумма бонусов при регистрации
 */
data class Accrual(
    @SerializedName("referral") val referral: Referral?,
    @SerializedName("feedback") val feedback: Double?,
    @SerializedName("birthday") val birthday: Double?,
    @SerializedName("withdraw") val withdraw: Boolean?,
    @SerializedName("decrease") val decrease: Boolean?,
    @SerializedName("items") val itemsPercent: Double?,
    @SerializedName("registration") val registrationBalance: Double?
) : Serializable
