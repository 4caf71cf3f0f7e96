package com.norneno.domain.date

import java.text.ParseException
import com.norneno.domain.format.DateFormatter
import java.util.Calendar
import java.util.Locale

/** Dates as the server writes them ("yyyy-MM-dd"); no date is today. */
object DateParser {

    fun parse(date: String?): Calendar {
        if (date.isNullOrEmpty()) return CalendarProvider.now()
        // Strict parsing: February 30 throws instead of rolling into March.
        val parsed = DateFormatter("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(date)
            ?: throw ParseException(date, 0)
        return CalendarProvider.toCalendar(parsed)
    }
}
