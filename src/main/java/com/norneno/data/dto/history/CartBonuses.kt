/*
 * Gson-mapped bonus accrual and withdrawal of an order, each nullable when its key is absent.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartBonuses(
    @SerializedName("accrual")
    val accrual: CartBonusesTransaction?,
    @SerializedName("withdraw")
    val withdraw: CartBonusesTransaction?
) : Serializable
