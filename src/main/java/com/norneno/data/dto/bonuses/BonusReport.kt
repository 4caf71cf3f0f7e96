package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * @property id - id
 * @property date - дата создания
 * @property dateAvailable - дата доступности
 * @property dateExpire - дата окончания срока действия
 * @property type - тип начисления
 * @property sum - сумма начисления
 * @property sumExpended - потраченная сумма
 * @property description - описание
 */
data class BonusReport(
    @SerializedName("id") val id: String,
    @SerializedName("date") val date: Date?,
    @SerializedName("date_available") val dateAvailable: Date?,
    @SerializedName("date_expiration") var dateExpire: Date?,
    @SerializedName("type") val type: BonusType?,
    @SerializedName("sum") val sum: Double,
    @SerializedName("spent_sum") val sumExpended: Double,
    @SerializedName("description") val description: String?
)
