/*
 * Picks a date and a time within a given range, using two wheel pickers inflated from a layout at
 * construction. bind limits both pickers to the range, preselects either the given time or the day
 * of the range start, and wires cancel and apply buttons. Cancel reports null to the listener.
 * Apply reports a Calendar built from both pickers. A shared baseTime calendar carries the chosen
 * day from the date picker to the time picker.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.date.CalendarProvider
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import java.util.Calendar

class DateTimePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var selectedTime = 0L

    init {
        inflate(context, R.layout.personal_info_date_time_view, this)
    }

    fun bind(startTime: Long, endTime: Long, selectedTime: Long?, listener: ((Calendar?) -> Unit)) {
        // A null selected time becomes 0, and any value not above 0 means no preselection (see the
        // branch below).
        this.selectedTime = selectedTime ?: 0L

        val datePicker: DateWheelPicker = findViewById(R.id.personal_info_date_wheel_picker)
        val timePicker: TimeWheelPicker = findViewById(R.id.personal_info_time_wheel_picker)

        // baseTime is truncated to midnight of the start day; for example, a start at 14:35 gives
        // 00:00:00 of that day (milliseconds are not cleared).
        val baseTime = CalendarProvider.now()
        baseTime.timeInMillis = startTime
        baseTime.set(Calendar.HOUR_OF_DAY, 0)
        baseTime.set(Calendar.MINUTE, 0)
        baseTime.set(Calendar.SECOND, 0)

        // Each date change rewrites the day in the shared baseTime and passes it to the time
        // picker as its base; the listener is registered before the range and initial date are
        // applied.
        datePicker.setDateListener { year, month, dayOfMonth ->
            baseTime.set(Calendar.YEAR, year)
            baseTime.set(Calendar.MONTH, month)
            baseTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            timePicker.setBaseTime(baseTime)
        }
        datePicker.setStartTime(startTime, false)
        datePicker.setEndTime(endTime)
        timePicker.setStartTime(startTime, false)
        timePicker.setEndTime(endTime, false)
        if (this.selectedTime > 0) {
            val selectedCalendar = CalendarProvider.now()
            selectedCalendar.timeInMillis = this.selectedTime
            datePicker.setDate(
                selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH),
                true
            )
            timePicker.setTime(
                selectedCalendar.get(Calendar.HOUR_OF_DAY),
                selectedCalendar.get(Calendar.MINUTE)
            )
        } else {
            // With no preselection, the date picker starts on the start time's day.
            datePicker.setDateFromCalendar(baseTime, true)
        }

        findViewById<View>(R.id.personal_info_date_time_cancel).setOnClickListener {
            listener(null)
        }
        findViewById<View>(R.id.personal_info_date_time_apply).setOnClickListener {
            // Apply does nothing, and the listener is not called, while either picker has no
            // value.
            val date = datePicker.date ?: return@setOnClickListener
            val time = timePicker.time ?: return@setOnClickListener
            // The five-argument Calendar.set leaves seconds and milliseconds from now() unchanged,
            // so the result carries the current second.
            val result = CalendarProvider.now().apply { set(date.year, date.month, date.day, time.hour, time.minute) }
            listener.invoke(result)
        }
    }

}
