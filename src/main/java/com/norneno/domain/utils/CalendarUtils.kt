package com.norneno.domain.utils

import java.util.Calendar

/**
 * Calendar gives SUNDAY = 1 and MONDAY = 2. (1 + 5) % 7 + 1 = 7 and (2 + 5) % 7 + 1 = 1.
 */
object CalendarUtils {

    /** Day of the week, Monday = 1 .. Sunday = 7. */
    fun getDayOfWeek(calendar: Calendar): Int = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
}
