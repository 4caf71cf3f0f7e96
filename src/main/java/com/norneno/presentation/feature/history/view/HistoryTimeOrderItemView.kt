/*
 * Draws one history list card for an order, with its countdown, ready time, status, prepayment
 * mark, delivery or pickup label and action buttons. bind stores the order, click listener and
 * adapter position, then starts the timer and fills the texts. Attaching to the window restarts
 * the timer and detaching cancels it, so only an attached card ticks. When a countdown finishes,
 * the stored position goes to the update listener so the list can refresh that row. Map, pay and
 * expand listeners are passed on to the embedded buttons view when they are set.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.domain.format.DateFormatter
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import app.core.extensions.getString as resString
import app.core.extensions.bindView as viewById
import app.core.ui.features.history.list.adapter.ExpandListener
import core.common.ui.feature.timer.format.TimerTextFormatter
import core.common.ui.feature.timer.countdown.OrderTimer
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryTimeOrderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) :
    ShadowRoundedView(context, attrs, defStyleAttr) {

    private val timerView: TextView by viewById(R.id.history_item_timer)

    private val timeMessageView: TextView by viewById(R.id.history_item_time_message)
    private val dateView: TextView by viewById(R.id.history_item_time_date)
    private val statusView: TextView by viewById(R.id.history_item_time_status)
    private val prepaymentView: View by viewById(R.id.history_item_time_prepayment)

    /**
     * Holds the single running countdown so it can be cancelled before a new one starts or when
     * the card is detached.
     */
    private var countDownTimer: OrderTimer? = null

    private var order: Order? = null
    private var updatePositionListener: ((Int) -> Unit)? = null
    /**
     * Position from the last bind, reported back when the countdown finishes.
     */
    private var adapterPosition: Int = 0

    /**
     * In the layout editor a plain SimpleDateFormat is used in place of DateFormatter.
     */
    private val dateFormat: SimpleDateFormat = if (isInEditMode) {
        SimpleDateFormat("HH:mm", Locale.getDefault())
    } else {
        DateFormatter("HH:mm", Locale.getDefault())
    }

    var mapClickListener: ((String) -> Unit)? = null
        set(value) {
            buttonsView.setMapClickListener(value)
            field = value
        }

    var payClickListener: ((String, Payment) -> Unit)? = null
        set(value) {
            buttonsView.setPayClickListener(value)
            field = value
        }

    var expandListener: ExpandListener? = null
        set(value) {
            buttonsView.setExpandListener(value)
            field = value
        }

    private val buttonsView: HistoryOrderButtonsView by viewById(R.id.history_item_time_buttons)

    /**
     * Cancelling first means rebinding or reattaching never leaves two timers writing to
     * timerView. Orders that have a timer get a new, started OrderTimer; other orders show their
     * minutesToDone once. If no order has been bound yet, nothing is changed.
     */
    private fun updateTimer() {
        countDownTimer?.cancel()
        order?.let { order ->
            if (OrderStatusHelper.hasTimer(order)) {
                countDownTimer =
                        OrderTimer(order).apply {
                            // Reports the position from the last bind, not the one current when
                            // the timer was created.
                            setOnFinishListener { updatePositionListener?.invoke(adapterPosition) }
                            setOnTickListener { time, _ -> timerView.text = time }
                        }.also { it.start() }
            } else {
                timerView.text = TimerTextFormatter.formatMinutes(order.minutesToDone)
            }
        }
    }

    fun setButtonsExpanded(isExpanded: Boolean, withAnimation: Boolean) =
            buttonsView.setExpanded(isExpanded, withAnimation)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        updateTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        countDownTimer?.cancel()
    }

    fun bind(
        order: Order, listener: (() -> Unit)?,
        updatePositionListener: ((Int) -> Unit)?,
        adapterPosition: Int
    ) {
        // The order and position must be stored before updateTimer runs, because it reads both.
        this.order = order
        this.updatePositionListener = updatePositionListener
        this.adapterPosition = adapterPosition

        // The listener is replaced on each bind; a null listener makes a tap do nothing.
        setOnClickListener { listener?.invoke() }

        updateTimer()

        // Example: an order dated at 14:05 is formatted as "14:05" and placed into the
        // history_order_time pattern.
        dateView.text = String.format(
            resString(R.string.history_order_time),
            dateFormat.format(order.date)
        )
        statusView.text =
            resString(R.string.history_order_status) + " " + OrderStatusHelper.statusText(order)

        // The mark shows only for a payment with status YES; a null payment hides it as well.
        prepaymentView.visibility =
            if (order.payment?.status == PaymentStatus.YES) View.VISIBLE else View.GONE

        buttonsView.bindOrder(order)

        // A pickup address marks a pickup order; without one the delivery label is used.
        timeMessageView.text = if (order.pickupAddress == null) {
            resString(R.string.history_order_time_delivery)
        } else {
            resString(R.string.history_order_time_pickup)
        }
    }

}
