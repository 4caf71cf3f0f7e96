package com.norneno.data.dto.history

import com.norneno.data.dto.DiscountType
import com.google.gson.annotations.SerializedName

data class CartOrderPickup(
    @SerializedName("amount")
    val amount: String?,
    @SerializedName("type")
    val discountType: DiscountType?
)
