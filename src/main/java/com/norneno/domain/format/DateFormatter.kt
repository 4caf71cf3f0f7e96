package com.norneno.domain.format

import app.core.data.prefs.BranchPreferences
import java.text.SimpleDateFormat
import java.util.Locale

class DateFormatter(pattern: String, locale: Locale = Locale.getDefault()) : SimpleDateFormat(pattern, locale) {

    companion object {
        /** Date format of the chosen country. */
        fun createDefault(): DateFormatter = DateFormatter(BranchPreferences.dateFormat)
    }
}
