/*
 * Maps the JSON values fixed and percent to the history discount types.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

enum class HistoryDiscountType {
    @SerializedName("fixed") FIXED,
    @SerializedName("percent") PERCENT
}
