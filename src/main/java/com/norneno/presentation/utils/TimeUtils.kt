package com.norneno.presentation.utils

import com.norneno.domain.date.CalendarProvider
import java.util.Date

object TimeUtils {

    private const val SECOND = 1000L
    private const val MINUTE = 60 * SECOND
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    val instance: TimeUtils
        get() = this

    /** Time from now until [date] as whole days, hours, minutes, seconds, and in milliseconds. */
    fun invokeTimeDiff(date: Date, block: (days: Int, hours: Int, minutes: Int, seconds: Int, millis: Long) -> Unit) {
        val diff = date.time - CalendarProvider.now().timeInMillis
        block(
            (diff / DAY).toInt(),
            (diff % DAY / HOUR).toInt(),
            (diff % HOUR / MINUTE).toInt(),
            (diff % MINUTE / SECOND).toInt(),
            diff
        )
    }
}
