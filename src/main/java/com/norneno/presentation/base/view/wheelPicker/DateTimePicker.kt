/*
 * Lets the user pick a date with three linked wheels for day, month and year, and reads the choice
 * back as text. Construction fills the year wheel first, then the month wheel, then the day wheel,
 * because the day list is sized from the year and month wheel positions. Changing the month
 * rebuilds the day list through a listener. `date` gives a fixed year-month-day string, while
 * `formattedDate` and `reformatDate` use the pattern from AppSettings and the default locale.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.date.DateParser
import com.norneno.domain.logging.ErrorLogger
import app.core.data.settings.AppSettings
import app.core.extensions.bindView as getInflatedViewById
import java.text.DateFormatSymbols
import java.text.ParseException
import com.norneno.domain.format.DateFormatter
import java.util.Calendar
import java.util.Locale

class DateTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Assigning a non-zero value rebuilds the year list to end one year before it. Zero means the
     * current calendar year is used.
     */
    var maxYear = 0
        set(value) {
            field = value
            populateYears()
        }

    /**
     * Without the renamed JVM name, this function would clash with the property's generated setter
     * signature.
     */
    @JvmName("applyMaxYear")
    fun setMaxYear(year: Int) {
        maxYear = year
    }

    private val dayPicker by getInflatedViewById<WheelPicker>(R.id.customDateTimeDay)
    private val monthPicker by getInflatedViewById<WheelPicker>(R.id.customDateTimeMonth)
    private val yearPicker by getInflatedViewById<WheelPicker>(R.id.customDateTimeYear)

    private val datePattern by lazy { AppSettings.getDatePattern() }
    private val locationDateFormat by lazy { DateFormatter(datePattern, Locale.getDefault()) }

    private val dayItems = mutableListOf<Int>()
    private val monthItems = mutableListOf<String>()
    private val yearItems = mutableListOf<Int>()

    /**
     * Starts empty, so the first selection the listener sees always differs from it.
     */
    private var selectedMonth: String = ""

    // Rebuilds the day list whenever a different month is selected
    private val monthListener = object : WheelPicker.OnItemSelectedListener {
        override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
            if (selectedMonth != data) {
                populateDays()
                selectedMonth = data as? String ?: ""
            }
        }
    }

    /**
     * Created on first use, so it holds the time of that first access and not of later calls.
     */
    private val calendar by lazy { CalendarProvider.now() }

    init {
        inflate(context, R.layout.custom_date_time_wheel_picker, this)
        populateYears()
        populateMonths()
        populateDays()
        monthPicker.setOnItemSelectedListener(monthListener)
    }

    /**
     * Day items run from 1 upward, so the position plus one is the day number.
     */
    private val currentDay: Int
        get() = dayPicker.currentItemPosition + 1

    /**
     * Zero-based, matching Calendar.MONTH.
     */
    private val currentMonth: Int
        get() = monthPicker.currentItemPosition

    private val currentYear: Int
        get() = yearItems[yearPicker.currentItemPosition]

    private fun populateDays() {
        dayItems.clear()
        // Day 1 is set so that a high current day, such as 31, cannot roll the calendar into the
        // next month before the month length is read.
        val calendar = CalendarProvider.now().apply {
            set(currentYear, currentMonth, 1)
        }
        val maxDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        (1..maxDaysInMonth).forEach { dayItems.add(it) }
        dayPicker.setData(dayItems)
    }

    private fun populateMonths() {
        monthItems.clear()
        // The symbols array can hold a thirteenth entry, so only the first twelve are kept.
        val months = DateFormatSymbols().months
        monthItems.addAll(months.take(12))
        monthPicker.setData(monthItems)
        val calendarMonth = calendar.get(Calendar.MONTH)
        monthPicker.setSelectedItemPosition(calendarMonth, false)
    }

    private fun populateYears() {
        yearItems.clear()
        // The list holds 100 years, from year - 100 through year - 1, so the year itself is never
        // offered.
        val year = if (maxYear == 0) calendar.get(Calendar.YEAR) else maxYear
        (year - 100..year - 1).forEach { yearItems.add(it) }
        val minIndex = yearItems.size - 1 // Select the most recent year in the list
        yearPicker.setData(yearItems)
        yearPicker.setSelectedItemPosition(minIndex, false)
    }

    /**
     * A day that is not in the current list leaves the wheel unchanged. The same holds for
     * selectYear.
     */
    private fun selectDay(day: Int) {
        val dayIndex = dayItems.indexOf(day)
        if (dayIndex >= 0) dayPicker.setSelectedItemPosition(dayIndex, false)
    }

    private fun selectMonth(month: Int) {
        if (month < 0 || month >= monthItems.size) return
        monthPicker.setSelectedItemPosition(month, false)
    }

    private fun selectYear(year: Int) {
        val yearIndex = yearItems.indexOf(year)
        if (yearIndex >= 0) yearPicker.setSelectedItemPosition(yearIndex, false)
    }

    /**
     * For example, month position 1 and day position 4 give "-02-05" after the year.
     */
    val date: String
        get() =
            "${currentYear}-${String.format("%02d", currentMonth + 1)}-${String.format("%02d", currentDay)}"

    /**
     * The year is selected first, then the month, then the day. Values outside the wheels' lists
     * are ignored.
     */
    fun setDate(dateString: String?) {
        val calendar = DateParser.parse(dateString)
        selectYear(calendar.get(Calendar.YEAR))
        selectMonth(calendar.get(Calendar.MONTH))
        selectDay(calendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * A null input gives an empty string. Any exception from parsing or formatting is logged and
     * also gives an empty string.
     */
    fun reformatDate(dateString: String?): String {
        return if (dateString == null) "" else
            try {
                locationDateFormat.format(DateParser.parse(dateString).time)
            } catch (exception: Exception) {
                ErrorLogger.log(exception)
                ""
            }
    }

    val formattedDate: String
        get() {
            // Only ParseException is caught here, so other exceptions from formatting reach the
            // caller.
            val calendar = CalendarProvider.now()
            calendar.set(currentYear, currentMonth, currentDay)
            return try {
                locationDateFormat.format(calendar.time)
            } catch (ex: ParseException) {
                ErrorLogger.log(ex)
                ""
            }
        }

}
