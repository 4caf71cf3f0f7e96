package com.norneno.domain.date

import app.core.data.prefs.BranchPreferences
import java.util.Calendar
import java.util.Date

/** "Now" as a new Calendar in the chosen city's time zone (as the app reads the server's dates). */
object CalendarProvider {

    /**
     * A new instance on each call, so callers may change it freely.
     */
    fun now(): Calendar = Calendar.getInstance(BranchPreferences.getTimeZone())

    /**
     * The instant stays the date's; only its fields are read in the city's time zone.
     */
    fun toCalendar(date: Date): Calendar = now().apply { time = date }
}
