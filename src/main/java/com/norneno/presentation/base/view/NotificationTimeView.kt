/*
 * Compound view that shows a duration given in minutes as up to three text parts: days, hours and
 * minutes. setDuration splits the total and chooses which parts to show from the units that are
 * nonzero. It fills each visible part with a number and an abbreviated unit string. The three text
 * views are found by id in the layout that init inflates into this view.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import app.core.extensions.bindView
import app.core.extensions.getString as resToString
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseTextView

class NotificationTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val first by bindView<BaseTextView>(R.id.time_first)
    private val second by bindView<BaseTextView>(R.id.time_second)
    private val third by bindView<BaseTextView>(R.id.time_third)

    private fun setPartsVisible(showFirst: Boolean, showSecond: Boolean, showThird: Boolean) {
        first.setVisible(showFirst)
        second.setVisible(showSecond)
        third.setVisible(showThird)
    }

    private fun formatTime(timeValue: Int, timeNameId: Int): String {
        return "$timeValue ${timeNameId.resToString()}"
    }

    fun setDuration(mins: Int) {
        // 1440 is the number of minutes in a day. For example, 1505 gives 1 day, then (1505 -
        // 1440) / 60 = 1 hour, leaving 5 minutes.
        val days = mins / 1440
        val hours = (mins - days * 60 * 24) / 60
        val minutes = mins - ((days * 60 * 24) + (hours * 60))

        when {
            // Under one hour, the number and the unit go into separate parts, so 45 shows "45" and
            // the minute abbreviation. Negative input also lands here, because integer division
            // truncates toward zero.
            days <= 0 && hours <= 0 -> {
                setPartsVisible(true, true, false)
                first.text = minutes.toString()
                second.text = R.string.times_minute_abbreviated.resToString()
            }
            days <= 0 && hours > 0 -> {
                // The minutes part is hidden when it is zero, so 120 shows only "2" with the hour
                // abbreviation.
                setPartsVisible(true, minutes > 0, false)
                first.text = formatTime(hours, R.string.times_hour_abbreviated)
                second.text = formatTime(minutes, R.string.times_minute_abbreviated)
            }
            days > 0 -> {
                // Zero hours or zero minutes are hidden one by one. For example, 1445 shows the
                // day part and the 5-minute part, with the hour part hidden.
                setPartsVisible(true, hours > 0, minutes > 0)
                first.text = formatTime(days, R.string.times_day_abbreviated)
                second.text = formatTime(hours, R.string.times_hour_abbreviated)
                third.text = formatTime(minutes, R.string.times_minute_abbreviated)
            }
        }
    }

    init {
        inflate(context, R.layout.item_notification_time, this)
    }
}
