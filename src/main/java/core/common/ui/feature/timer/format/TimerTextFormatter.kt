package core.common.ui.feature.timer.format

import java.util.Locale

object TimerTextFormatter {

    /** Milliseconds as `HH:mm:ss`. */
    fun format(millis: Long): String {
        val seconds = millis.coerceAtLeast(0) / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
