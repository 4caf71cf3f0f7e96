/*
 * Wraps a range text such as "09:00 - 18:00" and lazily parses each end, compared as milliseconds
 * since midnight. Empty text or "-" gives 0 for both ends.
 */
package com.norneno.data.dto.delivery

import com.norneno.domain.time.TimeFormatHelper
import java.io.Serializable
import java.util.Calendar

data class TimePeriod(val period: String) : Serializable {
    companion object {
        fun empty(): TimePeriod {
            // "-" gives begin and end of 0 and makes isDayOff true.
            return TimePeriod("-")
        }
    }

    val begin by lazy {
        if (period.isNotEmpty() && period != "-") {
            val splitted = period.split(" - ")
            return@lazy TimeFormatHelper.parseTime(splitted[0])
        }
        return@lazy 0L
    }

    val end by lazy {
        if (period.isNotEmpty() && period != "-") {
            val splitted = period.split(" - ")
            return@lazy TimeFormatHelper.parseTime(splitted[1])
        }
        return@lazy 0L
    }

    val beginString: String
        get() = period.split(" - ")[0]
    val endString: String
        get() = period.split(" - ")[1]

    // 86340000 ms is 23:59
    val isAllDay: Boolean
        get() = period == "00:00-23:59" || begin == 0L && end == 86340000L

    /**
     * True for "-" or when both ends parse to 0, for example "00:00 - 00:00".
     */
    val isDayOff: Boolean
        get() = begin == 0L && end == 0L || period == "-"

    fun isCurrentTimeBetweenTimePeriod(currentDate: Calendar): Boolean {
        // milliseconds since the start of the day
        val currentInMillis = currentDate[Calendar.HOUR_OF_DAY] * 60 * 60 * 1000 +
            currentDate[Calendar.MINUTE] * 60 * 1000 +
            currentDate[Calendar.SECOND] * 1000

        // Seconds are truncated, so "+ 1" makes the start exclusive. For 09:00 - 18:00, 09:00:00
        // and 18:00:00 both return false.
        return begin + 1 <= currentInMillis.toLong() && end > currentInMillis.toLong()
    }

    override fun toString(): String {
        // Returns the raw text, so joined lists show the source strings.
        return period
    }
}
