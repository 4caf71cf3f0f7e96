/*
 * Order fulfilment mode, mapped from the JSON values "delivery" and "pickup".
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class PickupMode {
    @SerializedName("delivery")DELIVERY,
    @SerializedName("pickup")PICKUP
}
