package com.norneno.domain.format

import app.core.data.prefs.BranchPreferences
import java.text.SimpleDateFormat
import java.util.Locale

/** Dates in the chosen city's time zone, as the app reads the server's dates and offers the order times. */
class DateFormatter(pattern: String, locale: Locale = Locale.getDefault()) : SimpleDateFormat(pattern, locale) {

    init {
        // The zone is read once, here, so a later change of city leaves this formatter in the old
        // zone.
        timeZone = BranchPreferences.getTimeZone()
    }

    companion object {
        /** Date format of the chosen country. */
        fun createDefault(): DateFormatter = DateFormatter(BranchPreferences.dateFormat)
    }
}
