/*
 * Shows a wheel of consecutive calendar days between a start and an end time and reports the
 * chosen year, month and day through dateListener. A call to setStartTime or setEndTime with
 * update rebuilds the dates list through refreshDates and fillDates, which then pass it to the
 * wheel with setData. The list stays empty until one of those calls runs. Selection comes in from
 * the wheel through onItemSelected, or from callers through setDate and selectDate, which match
 * items on year, month and day.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.format.DateFormatter
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil

class DateWheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WheelPicker(context, attrs), WheelPicker.OnItemSelectedListener {

    var dateListener: ((year: Int, month: Int, day: Int) -> Unit)? = null

    @JvmName("setDateListenerBlock")
    fun setDateListener(listener: (year: Int, month: Int, day: Int) -> Unit) {
        dateListener = listener
    }

    private lateinit var startTime: Calendar

    private lateinit var endTime: Calendar

    private val dates: MutableList<DateItem> = mutableListOf()

    private val dateFormat by lazy {
        DateFormatter("EEE dd MMM", Locale.getDefault())
    }

    init {
        startTime = CalendarProvider.now()
        endTime = CalendarProvider.now().apply {
            timeInMillis += 604_800_000L //one week in milliseconds
        }
        // Registers the picker itself, so scrolling the wheel reaches onItemSelected.
        setOnItemSelectedListener(this)
    }

    private fun refreshDates() {
        // Steps back by the hours and minutes to reach the start of that day, leaving seconds and
        // milliseconds in place, then counts days rounded up: start D 10:30, end D+2 09:01 gives
        // 2.375 days, so 3 items.
        val startDay = startTime.timeInMillis - (startTime.get(Calendar.HOUR_OF_DAY) * 60 + startTime.get(Calendar.MINUTE)) * 60_000L
        fillDates(ceil((endTime.timeInMillis - startDay).toDouble() / TIME_STEP).toInt())
    }

    private fun fillDates(daysCount: Int) {
        with(CalendarProvider.now()) {
            timeInMillis = startTime.timeInMillis
            dates.clear()
            for (i in 0 until daysCount) {
                // The first item is startTime's own date, and each later one advances by a
                // calendar date, so months and years roll over.
                if (i != 0) add(Calendar.DATE, 1)
                val item = DateItem(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
                dates.add(item)
            }
            setData(dates)
        }
    }

    private fun selectDate(date: DateItem?, toggleListener: Boolean) {
        if (date == null) return
        val newIndex = dates.indexOfFirst { it.year == date.year && it.month == date.month && it.day == date.day }
        // A date that is not in the list falls back to position 0, and the listener, when asked
        // for, fires before the wheel position changes.
        with(if (newIndex < 0) 0 else newIndex) {
            if (toggleListener) dateListener?.invoke(date.year, date.month, date.day)
            setSelectedItemPosition(this, false)
        }
    }

    override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
        // getOrNull ignores positions outside the list.
        dates.getOrNull(position)?.run {
            dateListener?.invoke(year, month, day)
        }
    }

    val date: DateItem?
        get() = dates.getOrNull(currentItemPosition)

    fun setDate(year: Int, monthOfYear: Int, dayOfMonth: Int, toggleListener: Boolean) {
        selectDate(DateItem(year, monthOfYear, dayOfMonth), toggleListener)
    }

    fun setDateFromCalendar(calendar: Calendar, toggleListener: Boolean) {
        setDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            toggleListener
        )
    }

    fun setEndTime(timeMillis: Long, update: Boolean = true) {
        endTime.timeInMillis = timeMillis
        // The extra minute keeps an end exactly at midnight inside the count: start D 10:30:00 and
        // end D+2 00:00 give 2 days and 1 minute, which rounds up to 3, so D+2 is listed.
        endTime.add(Calendar.MINUTE, 1)
        if (update) {
            refreshDates()
        }
    }

    fun setStartTime(timeMillis: Long, update: Boolean) {
        startTime.timeInMillis = timeMillis
        if (update) {
            refreshDates()
        }
    }

    /**
     * month is zero-based like Calendar.MONTH. The class is inner so toString can use the outer
     * dateFormat, and its calendar keeps the current time of day.
     */
    inner class DateItem(val year: Int, val month: Int, val day: Int) {
        private val calendar by lazy {
            CalendarProvider.now().apply {
                set(year, month, day)
            }
        }

        override fun toString(): String = dateFormat.format(calendar.time)
    }

    companion object {
        private const val TIME_STEP = 86_400_000L //one day in milliseconds
    }
}
