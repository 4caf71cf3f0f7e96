package com.norneno.domain.utils.date

import com.norneno.domain.format.DateFormatter
import java.util.Date

/** [date] in the date format of the chosen country. */
fun formatDate(date: Date): String = DateFormatter.createDefault().format(date)
