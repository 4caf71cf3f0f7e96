package com.norneno.domain.utils.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A date as `dd.MM.yyyy HH:mm`. */
fun formatDate(date: Date): String = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(date)
