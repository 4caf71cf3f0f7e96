package app.core.presentation.features.payment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.ws.response.CancelOrderResponse
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.query.OrderHistoryRequest
import com.norneno.domain.requests.CancelOrderRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.feature.history.view.HistoryDetailsViewImpl

/** One order's details; Cancel asks the backend and shows the order again, Pay opens its payment. */
class PaymentDetailsFragment : Fragment() {

    private val controller by lazy { NorneNoController(App.getInstance()) }
    private val orderId: String get() = requireArguments().getString("orderId")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val details = view as HistoryDetailsViewImpl
        details.setCancelClick {
            details.showLoading()
            controller.execute(CancelOrderRequest(orderId), ApiRequest<CancelOrderResponse>().apply {
                onSuccess { load(details) }
                onError { load(details) }
            })
        }
        load(details)
    }

    private fun load(details: HistoryDetailsViewImpl) {
        details.showLoading()
        controller.loadOrders(OrderHistoryRequest(null, 100), ApiRequest<OrderHistoryResponse>().apply {
            onSuccess { response ->
                val order = response.data?.firstOrNull { it.id == orderId } ?: return@onSuccess
                details.hideLoading()
                details.bindOrder(order)
                details.setPayClick { order.payment?.let { getRouter().navigateTo(AppScreens.orderHistoryPaymentScreen(orderId, it)) } }
            }
        })
    }

    companion object {
        fun newInstance(orderId: String) = PaymentDetailsFragment().apply { arguments = bundleOf("orderId" to orderId) }
    }
}
