/*
 * Null-safe readers over PreOrderSettings, where a null receiver or missing field yields false or
 * zero. For minimum minutes it yields a default from DeliveryConditions or DeliveryLeadTime
 * instead. The isPickup flag chooses between pickupLimit and deliveryLimit.
 */
package com.norneno.data.dto.settings

import com.norneno.domain.delivery.DeliveryConditions
import com.norneno.domain.delivery.DeliveryLeadTime

fun PreOrderSettings?.isEnable(): Boolean {
    return this?.enable ?: false
}

fun PreOrderSettings?.isAlways(): Boolean {
    return this?.isAlways ?: false
}

fun PreOrderSettings?.isOnlyWork(): Boolean {
    return this?.isOnlyWorkTime ?: false
}

// A missing or zero limit falls back to the default minimum.
fun PreOrderSettings?.getMinimumTimeMinutes(isPickup: Boolean): Int {
    return when {
        isPickup -> {
            val minutes = this?.timeLimits?.pickupLimit?.minimumMinutes ?: 0
            // For example, a pickup minimum of 0 or absent returns
            // DeliveryConditions.deliveryMinutes(), while 30 returns 30.
            if (minutes == 0) DeliveryConditions.deliveryMinutes() else minutes
        }
        else -> {
            val minutes = this?.timeLimits?.deliveryLimit?.minimumMinutes ?: 0
            if (minutes == 0) DeliveryLeadTime.leadTimeMinutes() else minutes
        }
    }
}

/**
 * Unlike the minimum, a missing maximum has no fallback and yields 0.
 */
fun PreOrderSettings?.getMaximumTimeDays(isPickup: Boolean): Int {
    return when {
        isPickup -> this?.timeLimits?.pickupLimit?.maximumDays ?: 0
        else -> this?.timeLimits?.deliveryLimit?.maximumDays ?: 0
    }
}
