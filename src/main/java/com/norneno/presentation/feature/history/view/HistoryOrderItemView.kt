/*
 * Fills one order card in the history list. The card shows a status badge tinted with the status
 * color, a prepayment mark, the order number, the total, the date and the pickup text. The action
 * row is a nested HistoryOrderButtonsView. The three listener properties forward to that nested
 * view when set. bind fills the card and ends by binding the nested row, and setButtonsExpanded
 * passes expansion straight through to it.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.costView.format.setCost
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import app.core.extensions.bindView
import app.core.extensions.setVisible
import app.core.ui.features.history.list.adapter.ExpandListener
import app.common.presentation.feature.history.mapper.TitleMapFactory

class HistoryOrderItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val statusTextView by bindView<TextView>(R.id.history_item_status)
    private val prepayment by bindView<View>(R.id.history_item_prepayment)

    private val costTextView by bindView<CostTextView>(R.id.history_item_cost)
    private val orderNumber by bindView<IconDateTextView>(R.id.history_item_number)
    private val dateTextView by bindView<IconDateTextView>(R.id.history_item_date)
    private val pickupTextView by bindView<IconDateTextView>(R.id.history_item_pickup)

    private val buttons by bindView<HistoryOrderButtonsView>(R.id.history_item_time_buttons)

    /**
     * Each listener setter copies the value to the nested buttons view, which does the actual
     * handling.
     */
    var expandListener: ExpandListener? = null
        set(value) {
            buttons.expandListener = value
            field = value
        }

    var mapClickListener: ((id: String?) -> Unit)? = null
        set(value) {
            buttons.mapClickListener = value
            field = value
        }

    var payClickListener: ((id: String, payment: Payment) -> Unit)? = null
        set(value) {
            buttons.payClickListener = value
            field = value
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The buttons view reads this flag in every bindOrder, so setting it once after inflation
        // keeps the details button hidden on all cards.
        buttons.enableDetailsButton = false
    }

    fun bind(order: Order, listener: (() -> Unit)?) {
        // The whole card becomes clickable; with a null listener a tap does nothing.
        setOnClickListener { listener?.invoke() }
        prepayment.visibility = if (order.payment?.status == PaymentStatus.YES) VISIBLE else GONE
        val color = OrderStatusHelper.getStatusColor(context, order)
        // MULTIPLY scales the badge background's colors by the status color, so white areas take
        // that color exactly.
        statusTextView.background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        statusTextView.text = OrderStatusHelper.statusText(order)

        // The number is hidden while payment is awaited or the order is canceled.
        orderNumber.setVisible(order.payment?.status != PaymentStatus.WAITING_FOR_PAYMENT && OrderStatusHelper.statusOf(order) != OrderStatus.STATUS_CANCELED)
        orderNumber.text = order.number

        // A missing total is shown as 0.0.
        setCost(costTextView, order.total ?: 0.0)

        dateTextView.setDate(order.date)

        pickupTextView.text = TitleMapFactory.getPickupText(order)

        buttons.bindOrder(order)
    }

    fun setButtonsExpanded(isExpanded: Boolean, animate: Boolean) {
        buttons.setExpanded(isExpanded, animate)
    }
}
