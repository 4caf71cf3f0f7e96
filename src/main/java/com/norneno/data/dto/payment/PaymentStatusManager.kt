/*
 * Helpers over PaymentStatus: one checks whether an order's payment is still waiting for payment,
 * and the other turns a status into a display string from string resources.
 */
package com.norneno.data.dto.payment

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.Order

import app.common.extensions.ResourceUtils

object PaymentStatusManager {
    fun isWaitingForPaymentOrder(order: Order): Boolean {
        // A null payment or a null status gives false.
        return order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT
    }

    fun translate(type: PaymentStatus?): String? {
        // A null status yields an empty string rather than null.
        return if (type != null) {
            when (type) {
                PaymentStatus.YES ->  ResourceUtils.getString(R.string.history_details_paid)
                PaymentStatus.NO ->  ResourceUtils.getString(R.string.history_details_not_paid)
                PaymentStatus.WAITING_FOR_PAYMENT -> ResourceUtils.getString(R.string.order_waiting_for_pay)
            }
        } else ""
    }
}
