package com.norneno.domain.delivery

import app.core.data.prefs.BranchPreferences
import com.norneno.data.dto.delivery.DeliveryInfo
import java.util.Calendar

/** Delivery terms of the chosen district and the lead time of the chosen pickup point. */
object DeliveryConditions {

    private const val DEFAULT_MINIMUM_MINUTES = 60

    private fun info(): DeliveryInfo? = BranchPreferences.district?.deliveryInfo

    fun minSum(): Double = info()?.minSumOrder ?: 0.0

    fun freeDeliverySum(): Double = info()?.minSumFreeDelivery ?: 0.0

    fun deliveryPrice(): Double = info()?.deliveryCost ?: 0.0

    /** The district delivers for free when it has no paid delivery mode. */
    fun isFreeDelivery(): Boolean = info()?.isNotFreeDelivery != true

    /** Delivery time in minutes: the other time while one of its periods runs, else the usual one. */
    fun deliveryMinutes(): Int {
        val info = info() ?: return 0
        val now = Calendar.getInstance(BranchPreferences.getTimeZone())
        val other = info.isOtherDeliveryTimeMode == true &&
            info.otherDeliveryTimePeriods.orEmpty().any { it.isCurrentTimeBetweenTimePeriod(now) }
        return if (other) info.otherDeliveryTime else info.deliveryTime
    }

    /** Minimum pre-order lead time when the regional settings give none. */
    fun defaultMinimumMinutes(): Int = DEFAULT_MINIMUM_MINUTES

    /** Preparation time of the chosen pickup point, in minutes. */
    fun leadTimeMinutes(): Int = BranchPreferences.pickupAddress?.preparationTime?.trim()?.toIntOrNull() ?: 0
}
