/*
 * LocationPresenter whose methods all do nothing; OrderLocationMap uses it in edit mode.
 */
package com.norneno.presentation.feature.history.location

class NoOpLocationPresenter: LocationPresenter {
    override fun startPolling(force: Boolean) {}
    override fun stopPolling() {}
    override fun attachView(view: LocationCallback) {}
    override fun setOrderId(orderId: String?) {}
}
