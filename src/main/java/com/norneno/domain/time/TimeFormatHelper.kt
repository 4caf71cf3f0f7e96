package com.norneno.domain.time

object TimeFormatHelper {

    /** "HH:mm" to milliseconds since the start of the day. */
    fun parseTime(time: String): Long {
        val parts = time.trim().split(":")
        val hours = parts.getOrNull(0)?.trim()?.toLongOrNull() ?: 0L
        val minutes = parts.getOrNull(1)?.trim()?.toLongOrNull() ?: 0L
        // "09:30" gives (9 * 60 + 30) * 60000 = 34200000. A missing or non-numeric part counts as
        // 0.
        return (hours * 60 + minutes) * 60_000L
    }
}
