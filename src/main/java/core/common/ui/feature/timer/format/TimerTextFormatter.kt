package core.common.ui.feature.timer.format

import java.util.Locale

object TimerTextFormatter {

    /** Milliseconds as `HH:mm:ss`. */
    fun format(millis: Long): String {
        // Negative input counts as zero, and hours are not capped at 24: 90000000 ms gives
        // "25:00:00".
        val seconds = millis.coerceAtLeast(0) / 1000
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** Minutes (as the server sends them) as `HH:mm:ss`; empty when there are none. */
    fun formatMinutes(minutes: String?): String = minutes?.toLongOrNull()?.let { format(it * 60_000) } ?: ""
}
