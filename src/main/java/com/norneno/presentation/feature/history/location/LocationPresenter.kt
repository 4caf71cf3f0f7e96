/*
 * Location polling contract: attach a receiver, set an order id, then start or stop polling.
 */
package com.norneno.presentation.feature.history.location

interface LocationPresenter {
    fun startPolling(force: Boolean)
    fun stopPolling()
    fun attachView(view: LocationCallback)
    fun setOrderId(orderId: String?)
}
