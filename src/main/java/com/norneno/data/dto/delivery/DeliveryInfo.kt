/*
 * Holds delivery settings mapped by Gson from the JSON keys in each SerializedName. It is
 * Serializable, so the whole object, including its TimePeriod lists, can go through Java
 * serialization.
 */
package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the three list fields and the other-delivery-time mode flag are nullable.
 */
data class DeliveryInfo(
    @SerializedName("delivery_time") val deliveryTime: Int,
    @SerializedName("other_delivery_time") val otherDeliveryTime: Int,
    @SerializedName("other_delivery_time_periods") val otherDeliveryTimePeriods: List<TimePeriod>?,
    @SerializedName("other_delivery_time_mode") val isOtherDeliveryTimeMode: Boolean?,
    @SerializedName("cost_of_delivery") val deliveryCost: Double,
    @SerializedName("minimum_order_amount") val minSumOrder: Double,
    @SerializedName("free_delivery_from") val minSumFreeDelivery: Double,
    @SerializedName("paid_delivery_mode") val isNotFreeDelivery: Boolean,
    @SerializedName("other_minimum_order_amount") val extraSum: Double,
    @SerializedName("other_minimum_order_amount_days") val extraSumDays: List<Int>?,
    @SerializedName("other_minimum_order_amount_time_periods") val extraDayPeriods: List<TimePeriod>?,
    @SerializedName("other_minimum_order_amount_mode") val isExtraMinSum: Boolean
) : Serializable
