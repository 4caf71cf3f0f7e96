package com.norneno.domain.utils.date

import com.norneno.domain.format.DateFormatter
import java.util.Date

/** A date as `dd.MM.yyyy HH:mm`, in the chosen city's time zone as [DateFormatter] gives it. */
fun formatDate(date: Date): String = DateFormatter("dd.MM.yyyy HH:mm").format(date)
