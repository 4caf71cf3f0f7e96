package com.norneno.domain.date

import java.util.Calendar
import java.util.Date

/** "Now" as a new Calendar, under each of the names the code uses. */
object CalendarProvider {

    fun now(): Calendar = Calendar.getInstance()

    fun createCalendar(): Calendar = now()

    fun newCalendar(): Calendar = now()

    fun currentCalendar(): Calendar = now()

    val calendar: Calendar
        get() = now()

    @JvmName("calendarNow")
    fun getCalendar(): Calendar = now()

    fun toCalendar(date: Date): Calendar = now().apply { time = date }
}
