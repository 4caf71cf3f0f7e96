package com.norneno.domain.utils.date

import app.core.data.prefs.BranchPreferences
import com.norneno.domain.format.DateFormatter
import java.util.Date

/** Date and time in the chosen country's date format and the city's time zone. */
fun formatDate(date: Date): String =
    DateFormatter(BranchPreferences.dateFormat + " HH:mm").apply { timeZone = BranchPreferences.getTimeZone() }.format(date)
