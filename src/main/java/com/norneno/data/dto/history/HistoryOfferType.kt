/*
 * Maps the JSON offer types discount and free_item to enum constants.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName

enum class HistoryOfferType {
    @SerializedName("discount") DISCOUNT,
    @SerializedName("free_item") FREE_ITEM
}
