package com.norneno.domain.delivery

import app.core.data.prefs.BranchPreferences

/**
 * The delivery terms of the chosen district: minimum order, free-delivery threshold, price and delivery time.
 */
object DeliveryConditions {

    /**
     * Read again on each call, so a change of district shows at once. With no district, every
     * value below is 0 or false.
     */
    private val info
        get() = BranchPreferences.getDistrict()?.deliveryInfo

    fun minSum(): Double = info?.minSumOrder ?: 0.0

    fun freeDeliverySum(): Double = info?.minSumFreeDelivery ?: 0.0

    fun deliveryPrice(): Double = info?.deliveryCost ?: 0.0

    /**
     * Free only when the district explicitly sets isNotFreeDelivery to false; no district or no
     * flag means not free.
     */
    fun isFreeDelivery(): Boolean = info?.isNotFreeDelivery == false

    fun deliveryMinutes(): Int = info?.deliveryTime ?: 0
}
