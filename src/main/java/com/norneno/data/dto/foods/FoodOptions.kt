/*
 * Gson-mapped display flags for a food item; Food parcels them by position, so their order matters
 * there.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

data class FoodOptions(
    @SerializedName("recommend")
    val recommend: Boolean = false,
    @SerializedName("hide_cost_if_zero")
    val hideCostIfZero: Boolean = false,
    @SerializedName("only_informing")
    val onlyInforming: Boolean = false
)
