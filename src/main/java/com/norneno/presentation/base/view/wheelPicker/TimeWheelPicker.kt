/*
 * Offers a wheel of five-minute times lying between a start and an end, both measured as offsets
 * from baseTime. A call to setStartTime or setEndTime with update, or any call to setBaseTime,
 * runs refreshTimes. That method rebuilds times, passes the list to the wheel with setData and
 * reselects the hour and minute shown before, if it is still present. Items are compared by hour
 * and minute only, and the list stays empty until the first refresh.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.format.DateFormatter
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class TimeWheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WheelPicker(context, attrs) {

    private lateinit var startTime: Calendar

    private lateinit var endTime: Calendar

    private lateinit var baseTime: Calendar

    private val times: MutableList<TimeItem> = mutableListOf()

    private val dateFormat by lazy {
        DateFormatter("HH:mm", Locale.getDefault())
    }

    init {
        startTime = CalendarProvider.now().apply { add(Calendar.DATE, 1) }
        endTime = CalendarProvider.now()
        baseTime = CalendarProvider.now()
    }

    private fun refreshTimes() {
        // Captured before the clear so the selection can be restored after the rebuild.
        val oldTime: TimeItem? = times.getOrNull(currentItemPosition)
        times.clear()
        val startMill = startTime.timeInMillis - baseTime.timeInMillis
        var endMill = endTime.timeInMillis - baseTime.timeInMillis
        // equal bounds cover a whole day
        if (startMill == endMill) {
            endMill += TimeUnit.DAYS.toMillis(1)
        }
        // Includes the end slot and is capped at one day of steps: an end 12:00 after base gives
        // 144 + 1 = 145.
        val numItems = (endMill / TIME_STEP + 1)
            .let { if (it > MAX_ITEMS) MAX_ITEMS else it }
        // A negative offset starts at zero, and any positive start moves one step past its floored
        // slot: 10:02 floors to 120, then becomes 121, which is 10:05.
        val time = ((if (startMill > 0) startMill else 0L) / TIME_STEP)
            .let { if (it != 0L) it + 1 else it }
        for (i in time until numItems) {
            // Each index maps to its offset from baseTime in whole minutes, split into hour and
            // minute.
            val minutes = i * TIME_STEP / MINUTE
            val hour = (minutes / 60).toInt()
            val minute = (minutes % 60).toInt()
            if (hour >= 24) {
                break
            }
            times.add(TimeItem(hour, minute))
        }
        setData(times)
        if (oldTime != null) {
            selectTime(oldTime)
        }
    }

    private fun selectTime(time: TimeItem?) {
        if (time != null) {
            with(times.indexOfFirst { it.hour == time.hour && it.minute == time.minute }) {
                // A time with no match falls back to the first item.
                setSelectedItemPosition(if (this < 0) 0 else this, false)
            }
        }
    }

    val time: TimeItem?
        get() = times.getOrNull(currentItemPosition)

    fun setTime(hours: Int, minutes: Int) = selectTime(TimeItem(hours, minutes))

    fun setStartTime(timeMillis: Long, update: Boolean) {
        startTime.timeInMillis = timeMillis
        if (update) {
            refreshTimes()
        }
    }

    fun setEndTime(timeMillis: Long, update: Boolean) {
        endTime.timeInMillis = timeMillis
        if (update) {
            refreshTimes()
        }
    }

    fun setBaseTime(calendar: Calendar) {
        // Keeps the passed Calendar object itself, so later changes to it shift the next refresh.
        baseTime = calendar
        refreshTimes()
    }

    /**
     * The class is inner so toString can reach the outer dateFormat, and only hour and minute are
     * set on a calendar built from the current time.
     */
    inner class TimeItem(val hour: Int, val minute: Int) {
        private val calendar by lazy {
            CalendarProvider.now().apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
            }
        }

        override fun toString(): String = dateFormat.format(calendar.time)
    }

    companion object {
        private const val MINUTE: Long = 60_000
        private const val TIME_STEP: Long = MINUTE * 5 //five minutes in milliseconds
        /**
         * 86,400,000 / 300,000 = 288 items, so the last index is 23:55.
         */
        private val MAX_ITEMS = TimeUnit.DAYS.toMillis(1) / TIME_STEP
    }
}
