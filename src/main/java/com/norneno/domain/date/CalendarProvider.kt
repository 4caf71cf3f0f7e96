package com.norneno.domain.date

import app.core.data.prefs.BranchPreferences
import java.util.Calendar
import java.util.Date

/** "Now" as a new Calendar in the chosen city's time zone (as the app reads the server's dates), under each of the names the code uses. */
object CalendarProvider {

    fun now(): Calendar = Calendar.getInstance(BranchPreferences.getTimeZone())

    fun createCalendar(): Calendar = now()

    fun newCalendar(): Calendar = now()

    fun currentCalendar(): Calendar = now()

    val calendar: Calendar
        get() = now()

    @JvmName("calendarNow")
    fun getCalendar(): Calendar = now()

    fun toCalendar(date: Date): Calendar = now().apply { time = date }
}
