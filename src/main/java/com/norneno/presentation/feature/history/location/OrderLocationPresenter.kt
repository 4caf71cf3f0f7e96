/*
 * Polls an order's location through the injected controller and reports parsed coordinates to the
 * attached LocationCallback. PollingTask fetches once and then reposts itself every 5000 ms until
 * stopPolling removes it. The polling flag keeps a repeated non-forced start from posting a second
 * task.
 */
package com.norneno.presentation.feature.history.location

import android.content.Context
import android.os.Handler
import com.norneno.data.ws.response.OrderLocationResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController as ApiController
import com.norneno.domain.requests.OrderLocationRequest
import javax.inject.Inject

class OrderLocationPresenter: LocationPresenter {

    @Inject lateinit var norneNoController: ApiController
    @Inject lateinit var context: Context

    init {
        App.getInstance().appComponent.inject(this)
    }

    private var view: LocationCallback? = null
    private var orderId: String? = null
    private var retryCount = 0
    private var polling = false

    /**
     * Created without a Looper argument, so PollingTask runs on the Looper of the thread that
     * builds the presenter.
     */
    private val handler : Handler = Handler()
    private val pollingTask : PollingTask = PollingTask()

    private fun fetchLocation() {
        // With no order id nothing is requested, but run keeps rescheduling the task.
        if (orderId != null) {
            val request = OrderLocationRequest(orderId!!)

            if (view == null) {
                retryCount++
            }

            if (retryCount > 2) {
                // stop asking
                stopPolling()
                retryCount = 0
                return
            }

            retryCount = 0
            norneNoController.execute(
                request,
                ApiRequest<OrderLocationResponse>().apply {
                    onSuccess { response ->
                        val lat = response.data?.latitude?.toDoubleOrNull()
                        val lng = response.data?.longitude?.toDoubleOrNull()

                        if (lat != null && lng != null) {
                            view?.onLocationChanged(Pair(lat, lng))
                        }
                    }
                }
            )

        }
    }

    override fun startPolling(force: Boolean) {
        if (polling && !force) {
            // already started
            return
        }
        // Clearing first removes any pending task, so a forced restart never leaves two tasks
        // cycling; the first fetch is then posted at once.
        stopPolling()
        handler.post(pollingTask)
        polling = true
    }

    override fun stopPolling() {
        handler.removeCallbacks(pollingTask)
        norneNoController.cancelRequests()
        polling = false
    }

    override fun attachView(view: LocationCallback) {
        this.view = view
    }

    override fun setOrderId(orderId: String?) {
        this.orderId = orderId
        // The start is non-forced, so a cycle that is already running picks up the new id on its
        // next tick, because fetchLocation reads the field.
        startPolling(false)
    }

    private inner class PollingTask : Runnable {
        override fun run() {
            fetchLocation()
            handler.postDelayed(this, 5000)
        }
    }
}
