/*
 * Both methods send through the given controller with caching turned off. They route a successful
 * answer to onSent and an error text to failed. sendWeb wraps the same request in
 * SendWebOrderRequest and expects the online-payment response type.
 */
package com.norneno.domain.order

import com.norneno.data.ws.response.SendOrderResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.SendOrderRequest
import com.norneno.domain.requests.SendWebOrderRequest

/** Sends the checkout's order: paid on receipt, or online (the answer carries the payment page). */
class OrderManager(private val controller: NorneNoController) {

    fun send(order: SendOrderRequest, failed: (String) -> Unit, onSent: (SendOrderResponse) -> Unit) =
        controller.execute(order, ApiRequest<SendOrderResponse>().apply {
            setCacheEnabled(false)
            onSuccess(onSent)
            onError(failed)
        })

    fun sendWeb(order: SendOrderRequest, failed: (String) -> Unit, onSent: (SendWebOrderResponse) -> Unit) =
        controller.execute(SendWebOrderRequest(order), ApiRequest<SendWebOrderResponse>().apply {
            setCacheEnabled(false)
            onSuccess(onSent)
            onError(failed)
        })
}
