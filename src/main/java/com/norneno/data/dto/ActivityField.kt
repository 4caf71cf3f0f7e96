/*
 * Activity categories that Gson reads and writes as snake_case JSON strings; the enum is also Java
 * Serializable.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class ActivityField : Serializable {
    @SerializedName("food_and_drink")
    FOOD_AND_DRINK,

    @SerializedName("flowers")
    FLOWERS,

    @SerializedName("other")
    OTHER
}
