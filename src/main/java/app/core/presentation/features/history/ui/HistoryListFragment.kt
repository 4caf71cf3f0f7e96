/*
 * Loads the client's order history once per view and shows it in a RecyclerView. On success a
 * private adapter picks one of two row layouts per order; on failure the shared message view shows
 * the error text. When built by forPayment, the arguments also carry an order id and a Payment. If
 * that payment has a return URL, the web payment page is opened once, posted to the view's queue
 * after the list request is sent. Row taps go through the router to the order details screen or
 * the payment screen.
 */
package app.core.presentation.features.history.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.Payment
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.domain.query.OrderHistoryRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.feature.history.view.HistoryOrderItemView
import com.norneno.presentation.feature.history.view.HistoryTimeOrderItemView

/** The client's orders: active ones with their countdown, then the done ones. */
class HistoryListFragment : Fragment() {

    /**
     * Created lazily from the application instance on its first use, which is in onViewCreated.
     */
    private val controller by lazy { NorneNoController(App.getInstance()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.history_list)
        val message = view.findViewById<TextView>(R.id.history_message)
        list.layoutManager = LinearLayoutManager(context)
        // No paging follows this single request, so the list holds exactly what the response's
        // data holds.
        controller.loadOrders(OrderHistoryRequest(null, 100), ApiRequest<OrderHistoryResponse>().apply {
            onSuccess { response ->
                val orders = response.data.orEmpty()
                list.adapter = OrdersAdapter(orders)
                // The message shows only when there are no orders. Its text is reset to the empty
                // string resource even while hidden, which replaces any error text left from
                // before.
                message.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                message.setText(R.string.history_empty)
            }
            // A failure keeps whatever adapter the list already had and shows the error text over
            // it.
            onError { message.text = it; message.visibility = View.VISIBLE }
        })
        // Two guards keep the payment page from reopening. The savedInstanceState check skips
        // recreated fragments, and removing the argument stops a later view rebuild of the same
        // fragment from seeing the payment again.
        val payment = arguments?.getSerializable("payment") as Payment?
        if (savedInstanceState == null && payment?.urlBack != null) view.post {
            requireArguments().remove("payment") // once: back from the page shows the list
            getRouter().navigateTo(AppScreens.webPaymentUrlScreen(requireArguments().getString("orderId").orEmpty(), payment.urlBack))
        }
    }

    /**
     * Holds a fixed list that never changes; every load replaces the whole adapter instead of
     * updating it.
     */
    private class OrdersAdapter(private val orders: List<Order>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = orders.size

        /**
         * The view type is the layout resource id itself, so onCreateViewHolder can inflate
         * viewType directly. Orders with a timer get the timed layout.
         */
        override fun getItemViewType(position: Int) =
            if (OrderStatusHelper.hasTimer(orders[position])) R.layout.list_item_history_time_order else R.layout.list_item_history_order

        /**
         * A bare holder. Binding depends on the inflated root being one of the two item view
         * classes checked below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val order = orders[position]
            // Does nothing for an order without an id. The trailing Unit makes the lambda return
            // Unit whatever let yields.
            val open = { order.id?.let { getRouter().navigateTo(AppScreens.orderHistoryDetailsScreen(it)) }; Unit }
            val pay = { id: String, payment: Payment -> getRouter().navigateTo(AppScreens.orderHistoryPaymentScreen(id, payment)) }
            // A row whose root is neither item view class gets no binding at all.
            when (val view = holder.itemView) {
                is HistoryTimeOrderItemView -> {
                    view.payClickListener = pay
                    // The timed row receives its position and a callback that calls
                    // notifyItemChanged with the index it passes back, so it can ask for a row to
                    // be rebound.
                    view.bind(order, open, { notifyItemChanged(it) }, position)
                }
                is HistoryOrderItemView -> {
                    view.payClickListener = pay
                    view.bind(order, open)
                }
            }
        }
    }

    companion object {
        fun newInstance() = HistoryListFragment()

        /**
         * Payment goes into the bundle as a Serializable value, matching the getSerializable read
         * in onViewCreated.
         */
        fun forPayment(orderId: String, payment: Payment) = HistoryListFragment().apply { arguments = bundleOf("orderId" to orderId, "payment" to payment) }
    }
}
