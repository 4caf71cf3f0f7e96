package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Настройки бонусной системы
 *
 * @property enable - включена ли бонусная система
 * @property referralEnable - реферальная программа
 * @property showReports - показывать список бонусов
 * @property minimumSum - признак минимальной суммы
 * @property freeDelivery - признак бесплатной доставки
 * @property ruleSettings - правила работы бонусной системы
 * @property hideAccrual - не выводить информации о начислении/списании бонусов на экран
 */
data class BonusesSettings(
    @SerializedName("enable") val enable: Boolean?,
    @SerializedName("referral") val referralEnable: Boolean?,
    @SerializedName("reports") val showReports: Boolean?,
    @SerializedName("minimum_sum") val minimumSum: Boolean?,
    @SerializedName("free_delivery") val freeDelivery: Boolean?,
    @SerializedName("rules") val ruleSettings: RuleSettings?,
    @SerializedName("hide_accrual") val hideAccrual: Boolean?
) : Serializable
