/*
 * Screen contract for a single history order: shows the order and loading state, and forwards
 * repeat, cancel, feedback and pay taps to callbacks.
 */
package com.norneno.presentation.feature.history.view

import com.norneno.data.dto.history.Order
import com.norneno.presentation.base.view.LoadingView

interface HistoryOrderView : LoadingView  {

    fun bindOrder(order: Order)
    fun setRepeatClick(listener: () -> Unit)
    fun setCancelClick(listener: () -> Unit)
    fun setWriteFeedback(listener: () -> Unit)
    fun setPayClick(listener: () -> Unit)
}
