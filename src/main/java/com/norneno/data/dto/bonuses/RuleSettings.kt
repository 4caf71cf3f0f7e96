package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Правила начисления и списания бонусов
 */
class RuleSettings(
    @SerializedName("accrual") val accrual: Accrual?,
    @SerializedName("withdraw") val withdraw: Withdraw?
) : Serializable
