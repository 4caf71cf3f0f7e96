/*
 * Base class for catalogue items whose JSON fields decide whether an item is shown at a given
 * moment. isItVisible chains the date window, weekday, time-of-day and branch checks, and stops at
 * the first check that fails. A null field mostly means no restriction. The branch check reads the
 * selected district or pickup point from BranchPreferences, so an item's visibility can change
 * when that selection changes.
 */
package com.norneno.data.dto

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.sale.SaleWorkTime
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.utils.CalendarUtils
import com.norneno.domain.time.TimeFormatHelper
import app.core.data.prefs.BranchPreferences
import com.google.gson.annotations.SerializedName
import java.util.Calendar
import java.util.Date

abstract class BaseNomenclature {
    @SerializedName("date_available")
    var dateAvailable: Date? = null

    @SerializedName("date_expiration")
    var dateExpiration: Date? = null

    @SerializedName("time_periods")
    var timePeriod: SaleWorkTime? = null

    @SerializedName("days_of_week")
    var daysOfWeek: DaysOfWeek? = null

    @SerializedName("hide_for_districts_ids")
    var hideForDistrictsIds: List<Int>? = null

    @SerializedName("hide_for_pickups_ids")
    var hideForPickupsIds: List<Int>? = null

    fun isHiddenInBranch(): Boolean {
        // Checks the selected district or, otherwise, the selected pickup point
        return if (BranchPreferences.isDelivery()) {
            isHiddenInDistrict()
        } else {
            isHiddenInPickup()
        }
    }

    fun isHiddenInDistrict(): Boolean {
        val districtId = BranchPreferences.getDistrict()?.id
        // A null hide list means the item is not hidden; the pickup check below follows the same
        // rule.
        return hideForDistrictsIds?.contains(districtId) ?: false
    }

    fun isHiddenInPickup(): Boolean {
        val pickupId = BranchPreferences.getPickupAddress()?.id
        return hideForPickupsIds?.contains(pickupId) ?: false
    }

    fun isItVisible(calendar: Calendar = CalendarProvider.now()) =
        isDateWork(calendar)
                && isDayWork(calendar)
                && isTimeWork(calendar)
                && !isHiddenInBranch()

    fun isDateWork(calendar: Calendar = CalendarProvider.now()): Boolean {
        val now = calendar.time
        val dateAvailable = this.dateAvailable
        val dateExpiration = this.dateExpiration

        // Both bounds are inclusive, and a null bound is open: with dateAvailable at 1000 ms and
        // dateExpiration at 2000 ms, now = 2000 passes and now = 999 fails.
        return if (dateAvailable == null || now.time >= dateAvailable.time) {
            dateExpiration == null || now.time <= dateExpiration.time
        } else false
    }

    fun isDayWork(calendar: Calendar = CalendarProvider.now()): Boolean {
        val currentDayOfWeek = CalendarUtils.getDayOfWeek(calendar).toString()
        val daysOfWeek = this.daysOfWeek ?: return true
        // A null days list matches no day, so the item is hidden on every day, whereas a null
        // daysOfWeek allows every day.
        return (daysOfWeek.days ?: emptyList()).contains(currentDayOfWeek)
    }

    fun isTimeWork(calendar: Calendar = CalendarProvider.now()): Boolean {
        val workTime = timePeriod?.splitted ?: return true
        if (workTime.isEmpty()) return true
        // The fields are not zero-padded, so 9:05 becomes "9:5" before parsing.
        val currentTime = "${calendar.get(Calendar.HOUR_OF_DAY)}:${calendar.get(Calendar.MINUTE)}"
        val time = TimeFormatHelper.parseTime(currentTime)
        // The time passes if it falls in any period, with both ends inclusive.
        return workTime.map { TimePeriod(it) }.any { it.begin <= time && it.end >= time }
    }
}
