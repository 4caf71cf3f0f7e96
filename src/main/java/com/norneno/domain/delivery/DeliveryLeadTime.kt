package com.norneno.domain.delivery

import app.core.data.prefs.BranchPreferences
import com.norneno.domain.time.TimeFormatHelper

/**
 * The preparation time of the chosen pickup point, in minutes ("45" or "00:45").
 */
object DeliveryLeadTime {

    fun leadTimeMinutes(): Int {
        // No pickup point, or one without a preparation time, counts as zero minutes.
        val time = BranchPreferences.getPickupAddress()?.preparationTime ?: return 0
        // A bare number is taken as minutes; anything else is parsed and divided by 60,000 into
        // whole minutes.
        return time.toIntOrNull() ?: (TimeFormatHelper.parseTime(time) / 60_000).toInt()
    }
}
