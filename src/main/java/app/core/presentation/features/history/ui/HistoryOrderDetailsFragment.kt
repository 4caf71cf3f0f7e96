/*
 * Shows one order by reloading the order history and picking the entry whose id equals the
 * "orderId" argument. The layout root must be a HistoryDetailsViewImpl, which provides loading,
 * binding and the click hooks. Each successful load rebinds the order and reinstalls the pay,
 * repeat and review handlers, so they act on the copy from the latest load. Cancel sends a cancel
 * request and reloads whatever the outcome. Repeat rebuilds basket lines from the cached branch
 * menu through MainActivity's basket, then switches the main view to the basket tab.
 */
package app.core.presentation.features.history.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.extensions.showMessageDialog
import app.core.ui.screens.feedback.holder.PendingFeedbackOrder
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.specialOffers.SpecialOfferTypeParser
import com.norneno.data.ws.response.CancelOrderResponse
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.query.OrderHistoryRequest
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.CancelOrderRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.feature.history.view.HistoryDetailsViewImpl
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.view.MainViewImpl

/**
 * One order's details; Cancel asks the backend and shows the order again, Pay opens its payment, Repeat puts its lines
 * back into the basket and opens it, Write review opens the reviews with the order.
 */
class HistoryOrderDetailsFragment : Fragment() {

    private val controller by lazy { NorneNoController(App.getInstance()) }
    /**
     * Read from the arguments on every access; it throws if the fragment was not built with
     * newInstance.
     */
    private val orderId: String get() = requireArguments().getString("orderId")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws unless the layout's root is the details view.
        val details = view as HistoryDetailsViewImpl
        details.setCancelClick {
            details.showLoading()
            controller.execute(CancelOrderRequest(orderId), ApiRequest<CancelOrderResponse>().apply {
                // Reloading after both success and failure makes the screen show the backend's
                // current status either way. A cancel error's own text is never shown.
                onSuccess { load(details) }
                onError { load(details) }
            })
        }
        load(details)
    }

    private fun load(details: HistoryDetailsViewImpl) {
        details.showLoading()
        // Uses the same request as the list screen. An order missing from this result is never
        // bound.
        controller.loadOrders(OrderHistoryRequest(null, 100), ApiRequest<OrderHistoryResponse>().apply {
            onSuccess { response ->
                details.hideLoading()
                // If the order is not found, loading is hidden but nothing is rebound, and
                // handlers from an earlier load stay in place.
                val order = response.data?.firstOrNull { it.id == orderId } ?: return@onSuccess
                details.bindOrder(order)
                // Pay does nothing when the order carries no payment.
                details.setPayClick { order.payment?.let { getRouter().navigateTo(AppScreens.orderHistoryPaymentScreen(orderId, it)) } }
                details.setRepeatClick { repeat(order) }
                details.setWriteFeedback {
                    // The order is placed in the shared PendingFeedbackOrder holder before the
                    // reviews screen is opened.
                    PendingFeedbackOrder.order = OrderFeedback(orderId, order.number.orEmpty(), order.date)
                    getRouter().navigateTo(AppScreens.reviewsScreen())
                }
            }
            onError {
                details.hideLoading()
                details.context.showMessageDialog(it)
            }
        })
    }

    /**
     * The order's lines (not its gifts) as the menu's foods, for those still on the menu: in the line's size (the size the
     * line's description names, else the current one) with the line's modifiers.
     */
    private fun repeat(order: Order) {
        // Outside MainActivity nothing happens, not even the tab switch.
        val cart = (activity as? MainActivity)?.basket ?: return
        // With no branch data loaded, every line is skipped, but the basket tab is still opened
        // below.
        val foods = DataManager.getBranchData()?.getItems().orEmpty()
        for (line in order.cartOrder.items) {
            // A line carrying any free-item offer is a gift and is not re-added.
            if (line.offers?.any { SpecialOfferTypeParser.isFreeItem(it.type) } == true) continue
            val food = foods.firstOrNull { it.id == line.id } ?: continue
            // For example, if a food's sizes are described A and B and the line says B, size B is
            // used; if no description matches, the food's current size is used.
            val size = food.parameters?.firstOrNull { it.description == line.description } ?: food.chosenParameter
            cart.addCartItem(CartItem(food, size, line.count).apply {
                // The offers on the new item are cleared and replaced by the chosen size's offers,
                // so the line's own offers are not carried over.
                clearItemOffers()
                size.specialOffers.forEach { addSpecialOffers(it) }
                // Every modifier of the size is set to the line's count for the same id, or 0 when
                // the line lacks it. Each modifier therefore ends up with exactly what the order
                // had.
                chosenParameter.categoryModifiers?.flatMap { it.modifiers.orEmpty() }
                    ?.forEach { m -> m.setFoodCount(line.modifiers?.firstOrNull { it.id == m.id }?.count ?: 0) }
            })
        }
        // Switches the tab only if the main view is found in the activity.
        activity?.findViewById<MainViewImpl>(R.id.main_view)?.setCurrentType(MenuTypeItem.BASKET)
    }

    companion object {
        fun newInstance(orderId: String) = HistoryOrderDetailsFragment().apply { arguments = bundleOf("orderId" to orderId) }
    }
}
