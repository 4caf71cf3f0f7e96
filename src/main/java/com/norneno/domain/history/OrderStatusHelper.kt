/*
 * Maps an order's raw status string onto OrderStatus by upper-casing it and adding the STATUS_
 * prefix, then derives text, colour and activity from that result. Unrecognised strings fall back
 * to STATUS_NOT_PROCESSED, so an unknown status counts as active. statusText and the private
 * statusTextOf give the same text for the same status, one from an Order and one from a bare name.
 */
package com.norneno.domain.history

import android.content.Context
import android.graphics.Color
import app.common.extensions.ResourceUtils
import core.common.ui.feature.timer.countdown.OrderTimer
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import java.util.Locale

/** An order's status: the server sends `status_order` as the lower-case name without `STATUS_`. */
object OrderStatusHelper {

    /**
     * Example: "in_transit" becomes STATUS_IN_TRANSIT. Locale.ROOT keeps the upper-casing
     * independent of the device language.
     */
    fun statusOf(order: Order): OrderStatus =
        OrderStatus.values().firstOrNull { it.name == "STATUS_" + order.status.uppercase(Locale.ROOT) }
            ?: OrderStatus.STATUS_NOT_PROCESSED

    /**
     * This when expression has no else branch, so it must cover every OrderStatus constant. A
     * constant added to the enum has to be mapped here.
     */
    fun statusText(order: Order): String = ResourceUtils.getString(
        when (statusOf(order)) {
            OrderStatus.STATUS_NOT_PROCESSED -> R.string.order_status_not_processed
            OrderStatus.STATUS_PROCESSED -> R.string.order_status_processed
            OrderStatus.STATUS_COOKING -> R.string.order_status_cooking
            OrderStatus.STATUS_IN_TRANSIT -> R.string.order_status_in_transit
            OrderStatus.STATUS_DELIVERED -> R.string.order_status_delivered
            OrderStatus.STATUS_CANCELED -> R.string.order_status_canceled
        }
    )

    /** Not yet delivered nor canceled. */
    fun isActive(order: Order): Boolean =
        statusOf(order) != OrderStatus.STATUS_DELIVERED && statusOf(order) != OrderStatus.STATUS_CANCELED

    /** The status log's line for a status name as the server sends it. */
    fun titleOf(status: String): String = statusTextOf(status)

    /**
     * This lookup can yield null, and the else branch maps that to the not-processed text,
     * matching statusOf's fallback.
     */
    private fun statusTextOf(status: String): String = ResourceUtils.getString(
        when (OrderStatus.values().firstOrNull { it.name == "STATUS_" + status.uppercase(Locale.ROOT) }) {
            OrderStatus.STATUS_PROCESSED -> R.string.order_status_processed
            OrderStatus.STATUS_COOKING -> R.string.order_status_cooking
            OrderStatus.STATUS_IN_TRANSIT -> R.string.order_status_in_transit
            OrderStatus.STATUS_DELIVERED -> R.string.order_status_delivered
            OrderStatus.STATUS_CANCELED -> R.string.order_status_canceled
            else -> R.string.order_status_not_processed
        }
    )

    /**
     * Canceled and delivered each get their own colour. Every other status, including unrecognised
     * ones, shares a third colour.
     */
    fun getStatusColor(context: Context, order: Order): Int = when (statusOf(order)) {
        OrderStatus.STATUS_CANCELED -> Color.parseColor("#E53935")
        OrderStatus.STATUS_DELIVERED -> Color.parseColor("#43A047")
        else -> Color.parseColor("#FB8C00")
    }

    fun isPickupOrder(order: Order): Boolean = order.pickupAddress != null

    /** An active order whose countdown is still running. */
    fun hasTimer(order: Order): Boolean = isActive(order) && OrderTimer.remainingTime(order) > 0
}
