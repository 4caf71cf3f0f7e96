/*
 * Displays one bonus record as a list item: its date, remaining amount, type icon and description,
 * total and spent sums, and two lines for when the bonus becomes available and when it expires.
 * setBonusReport stores the report and fills every field. Attaching the view recomputes the two
 * date lines, and detaching cancels their timers. Each date line picks its wording from the whole
 * days left, and on the last day it starts a BonusTimer that writes countdown text on each tick.
 * When a timer finishes, it reapplies the stored report so the line switches state.
 */
package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import app.core.data.prefs.AuthStorage
import app.core.util.ContextUtils
import app.common.extensions.PriceFormatter
import app.common.extensions.ResourceUtils
import app.core.extensions.hide
import app.core.extensions.bindView as lazyFindView
import app.core.extensions.show
import app.common.ui.base.views.timer.BonusTimer
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.domain.icon.IconMapper
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.format.DateFormatter
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.utils.TimeUtils

class BonusItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes
    defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val itemBonusDate by lazyFindView<IconDateTextView>(R.id.itemBonusDate)
    private val itemBonusCost by lazyFindView<CostTextView>(R.id.itemBonusCost)
    private val itemBonusType by lazyFindView<IconDateTextView>(R.id.itemBonusType)
    private val itemBonusDateAvailable by lazyFindView<IconDateTextView>(R.id.itemBonusDateAvailable)
    private val itemBonusDateExpire by lazyFindView<IconDateTextView>(R.id.itemBonusDateExpire)
    private val itemBonusSum by lazyFindView<IconDateTextView>(R.id.itemBonusSum)
    private val itemBonusSumExpended by lazyFindView<IconDateTextView>(R.id.itemBonusSumExpended)
    private var bonusReport: BonusReport? = null
    private var timeFormat: DateFormatter = DateFormatter("HH:mm")
    private var dateFormat: DateFormatter = DateFormatter.createDefault()
    private var availableTimer: BonusTimer? = null
    private var expireTimer: BonusTimer? = null

    /**
     * True when there is no report, when the report has no availability date, or when that date is
     * now or already past.
     */
    private val isAvailable: Boolean
        get() = (bonusReport?.dateAvailable?.let { CalendarProvider.toCalendar(it).timeInMillis <= CalendarProvider.now().timeInMillis } ?: true)

    /**
     * A missing expiry date counts as never expiring, so the default is false.
     */
    private val isExpired: Boolean
        get() = (bonusReport?.dateExpire?.let { CalendarProvider.toCalendar(it).timeInMillis <= CalendarProvider.now().timeInMillis } ?: false)

    private fun startAvailableTimer() {
        // Cancels the previous countdown first, so at most one availability timer writes to the
        // line.
        availableTimer?.cancel()
        if (bonusReport?.dateAvailable == null || isAvailable) {
            hide(itemBonusDateAvailable)
            return
        }
        availableTimer = BonusTimer(bonusReport?.dateAvailable).apply {
            setPrefix(ResourceUtils.getString(R.string.bonus_available_from_timer))
            setOnTick { itemBonusDateAvailable.text = it }
            // Reapplying the report re-reads isAvailable, which is now true, so the line gets
            // hidden.
            setOnFinish { bonusReport?.let { setBonusReport(it) } }
        }
        availableTimer?.start()
    }

    private fun startExpireTimer() {
        expireTimer?.cancel()
        if (bonusReport?.dateExpire == null || isExpired) {
            // Unlike the availability line, this line stays visible and shows the plain expired
            // text.
            itemBonusDateExpire.setText(R.string.bonus_expire)
            return
        }
        expireTimer = BonusTimer(bonusReport?.dateExpire).apply {
            setPrefix(ResourceUtils.getString(R.string.bonus_expire_from_timer))
            setOnTick { itemBonusDateExpire.text = it }
            setOnFinish { bonusReport?.let { setBonusReport(it) } }
        }
        expireTimer?.start()
    }

    private fun updateAvailableText() {
        // Stops any running countdown before the text is chosen again, so a timer from earlier
        // data cannot overwrite it.
        availableTimer?.cancel()
        bonusReport?.apply {
            if (dateAvailable == null) {
                hide(itemBonusDateAvailable)
                return
            }
            if (isAvailable) {
                hide(itemBonusDateAvailable)
                return
            }
            show(itemBonusDateAvailable)
            var day = 0
            TimeUtils.instance.invokeTimeDiff(dateAvailable!!) { days, _, _, _, _ -> day = days }
            // day holds the whole days left until the date
            when (day) {
                in 3 until Int.MAX_VALUE -> itemBonusDateAvailable.text = String.format(ResourceUtils.getString(R.string.bonus_available_in), dateFormat.format(dateAvailable!!))
                // The branches map days to wording: 5 days shows the full date, 2 shows "after
                // tomorrow" with the time, 1 shows "tomorrow" with the time, 0 starts a live
                // countdown, and a negative count falls through to the plain available text.
                2 -> itemBonusDateAvailable.text = String.format(ResourceUtils.getString(R.string.bonus_available_after_tomorrow_in), timeFormat.format(dateAvailable!!))
                1 -> itemBonusDateAvailable.text = String.format(ResourceUtils.getString(R.string.bonus_available_tomorrow_in), timeFormat.format(dateAvailable!!))
                0 -> startAvailableTimer()
                else -> itemBonusDateAvailable.setText(R.string.bonus_available)
            }
        }
    }

    private fun updateExpireText() {
        expireTimer?.cancel()
        bonusReport?.apply {
            // This is the same remaining amount that setBonusReport shows in the cost view.
            val total = sum - sumExpended
            if (dateExpire == null) {
                itemBonusDateExpire.setText(R.string.bonus_indefinitely)
                return
            }
            // The spent check comes after the null-date check, so a fully spent bonus with no
            // expiry date still reads as indefinite.
            if (total <= 0) {
                itemBonusDateExpire.setText(R.string.bonus_spent)
                return
            }
            var day = 0
            TimeUtils.instance.invokeTimeDiff(dateExpire!!) { days, _, _, _, _ -> day = days }
            // day holds the whole days left until the date
            when (day) {
                in 3 until Int.MAX_VALUE -> itemBonusDateExpire.text = String.format(ResourceUtils.getString(R.string.bonus_expire_in), dateFormat.format(dateExpire!!))
                2 -> itemBonusDateExpire.text = String.format(ResourceUtils.getString(R.string.bonus_expire_after_tomorrow_in), timeFormat.format(dateExpire!!))
                1 -> itemBonusDateExpire.text = String.format(ResourceUtils.getString(R.string.bonus_expire_tomorrow_in), timeFormat.format(dateExpire!!))
                // Same day-to-wording mapping as the availability line, except that 0 starts the
                // expiry countdown.
                0 -> startExpireTimer()
                else -> itemBonusDateExpire.setText(R.string.bonus_expire)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebuilds both lines because detaching cancels the timers, and a view that is attached
        // again must restart any countdown it needs.
        updateAvailableText()
        updateExpireText()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        expireTimer?.cancel()
        availableTimer?.cancel()
    }

    fun setBonusReport(bonusReport: BonusReport) {
        // Stored before anything else because isExpired and both update methods read this field
        // instead of the parameter.
        this.bonusReport = bonusReport
        itemBonusDate.date = bonusReport.date
        val remaining = bonusReport.sum - bonusReport.sumExpended
        itemBonusCost.text = PriceFormatter.format(remaining)
        itemBonusCost.setTextColor(
            ContextUtils.getColor(context, if (remaining > 0 && !isExpired) R.color.pea_green else R.color.pinkish_red))
        updateAvailableText()
        // The icon depends on both the bonus type and the order type currently saved in
        // AuthStorage.
        itemBonusType.icon = IconMapper.iconFor(bonusReport.type, AuthStorage.getOrderType())
        itemBonusType.text = bonusReport.description
        itemBonusSum.setText(PriceFormatter.format(bonusReport.sum))
        itemBonusSumExpended.setText(PriceFormatter.format(bonusReport.sumExpended))
        updateExpireText()
    }
}
