/*
 * Displays one row of a weekly schedule: a capitalized, localized weekday name, the working-hours
 * text, and a bottom divider that DividerHost callers can hide. The three child views are bound by
 * id from the inflated layout, so the layout must contain them.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.core.extensions.bindView
import app.core.extensions.getString as getResString
import app.core.extensions.hide
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.domain.date.CalendarProvider
import java.util.Calendar
import java.util.Locale

/**
 * View расписания работы
 */
class ScheduleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DividerHost {

    private val dayTextView by bindView<TextView>(R.id.about_week_day)
    private val workTimeTextView by bindView<TextView>(R.id.about_work_time)
    private val dividerView by bindView<View>(R.id.about_divider)

    /**
     * Created once on first use and reused; each setDaySchedule call overwrites its DAY_OF_WEEK
     * field.
     */
    private val calendar: Calendar by lazy { CalendarProvider.now() }

    override fun hideDivider() {
        dividerView.hide()
    }

    fun setDaySchedule(dayOfWeek: Int, day: TimePeriod) {
        // Index 0 maps to 2 (Calendar.MONDAY), and index 5 maps to 7 (SATURDAY).
        calendar[Calendar.DAY_OF_WEEK] = dayOfWeek + 2 // Начал обсчет с MONDAY
        val workDay = calendar.getDisplayName(
            Calendar.DAY_OF_WEEK,
            Calendar.LONG,
            Locale.getDefault()
        )?.capitalize() ?: ""
        dayTextView.text = workDay

        var schedule = if (day.isAllDay) getResString(R.string.pickup_address_all_day) else day.toString().trim()
        // A period whose trimmed text is exactly "-" is shown as a day off.
        if (schedule == "-") schedule = getResString(R.string.about_day_off)

        workTimeTextView.text = schedule
    }
}
