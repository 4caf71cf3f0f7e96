/*
 * Shows the action row under an order in the history list: a pay button, a route button, an
 * expandable live-location map and a details button, each shown or hidden from the order's
 * payment, status, pickup point and courier flag. bindOrder stores the order and wires the click
 * handlers. The pay click hands the order's id and payment to payClickListener, and the route
 * click opens navigation to the pickup point. The map header toggles the map through
 * setMapExpanded, which setExpanded also reaches from outside. The map's open or closed state is
 * never stored; it is read back from the map wrapper's current height.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.presentation.feature.history.location.OrderLocationMap
import com.norneno.presentation.utils.NavigationHelper
import app.core.data.settings.AppSettings
import app.core.extensions.animateCollapse
import app.core.extensions.animateHeight
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import app.core.extensions.getBackgroundColor
import app.core.utils.getAttrColor as getColorAttr
import core.common.utils.getResDimen as getDimen
import app.core.extensions.getString
import app.core.extensions.hide
import app.core.extensions.isVisible
import app.core.extensions.setHeight
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.ui.features.history.list.adapter.ExpandListener

class HistoryOrderButtonsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val payContainer by bindView<View>(R.id.history_item_pay_container)
    private val routeContainer by bindView<View>(R.id.history_item_route_container)
    private val detailsContainer by bindView<View>(R.id.history_item_show_details_container)

    private val dividerPayRoute by bindView<View>(R.id.history_item_divider_pay_route)
    private val dividerRouteDetails by bindView<View>(R.id.history_item_divider_route_details)
    private val dividerDetailsMap by bindView<View>(R.id.history_item_divider_details_map)

    private val mapContainer by bindView<View>(R.id.history_item_location_map_container)
    private val mapTitle by bindView<TextView>(R.id.history_item_location_map_title)
    private val mapWrapper by bindView<View>(R.id.history_item_location_map_wrapper)
    /**
     * Pixel height of an open map wrapper: the map height dimension less 2 dp converted to pixels.
     * It is computed on first use and then reused.
     */
    private val mapWrapperHeight by lazy {
        getDimen(context, R.dimen.order_location_map_height) - context.dpToPx(2)
    }
    private val mapLocation by bindView<OrderLocationMap>(R.id.history_item_location_map)

    private var order: Order? = null

    /**
     * The setter hands the listener to the map view before storing it, so the map gets it whether
     * it is set before or after bindOrder.
     */
    var mapClickListener: ((id: String?) -> Unit)? = null
        set(value) {
            mapLocation.setMapClickListener(value)
            field = value
        }

    var payClickListener: ((id: String, payment: Payment) -> Unit)? = null

    var expandListener: ExpandListener? = null
    /**
     * Read only inside bindOrder, so a change shows up on the next bind.
     */
    var enableDetailsButton = true

    init {
        inflate(context, R.layout.custom_order_buttons, this)
    }

    fun bindOrder(order: Order) {
        this.order = order

        // Обработка кнопки "Оплатить"
        val orderStatus = OrderStatusHelper.statusOf(order)
        // The pay button appears only when the payment is waiting, the order is not canceled and
        // the payment is online. For example, a waiting cash payment keeps it hidden, and so does
        // a null payment.
        val isPayVisible = order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT && orderStatus != OrderStatus.STATUS_CANCELED && order.payment?.isOnlinePay == true
        payContainer.setVisible(isPayVisible)
        if (isPayVisible) {
            payContainer.setOnClickListener {
                // The lambda uses the order passed to this call; a null id or payment makes the
                // click do nothing.
                val id = order.id ?: return@setOnClickListener
                val payment = order.payment ?: return@setOnClickListener
                payClickListener?.invoke(id, payment)
            }
        } else {
            // Clearing the handler means a view rebound to an unpayable order cannot fire the
            // previous order's payment.
            payContainer.setOnClickListener(null)
        }

        // Обработка кнопки "Местоположение"
        val orderPoint = order.pickupAddress
        // The route button needs a pickup order, the route setting on and initialised coordinates;
        // a null pickup address counts as not initialised.
        val isRouteVisible = OrderStatusHelper.isPickupOrder(order) && AppSettings.isRouteEnabled() && (orderPoint?.isInitedCoordinates ?: false)
        routeContainer.setVisible(isRouteVisible)
        // The handler is set even when the button is hidden. It opens a route only if the name,
        // latitude and longitude are all non-null.
        routeContainer.setOnClickListener {
            val name = orderPoint?.name
            val lat = orderPoint?.latitude
            val lon = orderPoint?.longitude
            if (orderPoint != null && name != null && lat != null && lon != null) {
                NavigationHelper.openRoute(context, name, orderPoint.address, lat, lon)
            }
        }

        // The map is offered only for courier orders whose status is in transit.
        if (order.courier == true && OrderStatusHelper.statusOf(order) == OrderStatus.STATUS_IN_TRANSIT) {
            mapContainer.show()
            mapContainer.setOnClickListener {
                // Expansion is inferred from height, so a wrapper that is still partly open
                // mid-animation counts as expanded, and a tap then collapses it.
                val isExpanded = mapWrapper.height > 0
                expandListener?.onExpandChanged(!isExpanded)
                setMapExpanded(!isExpanded)
                if (!isExpanded) {
                    // Opening loads the map for this order's id and coordinates; closing clears
                    // the shown location with null.
                    mapLocation.setOrder(order.id, order.latitude, order.longitude)
                } else {
                    mapLocation.updateLocation(null)
                }
            }
        } else {
            mapContainer.hide()
            // Clears any location left from a previous bind when the map row is hidden.
            mapLocation.updateLocation(null)
        }

        // This must come after the map branch, because it reads the visibility set there. Details
        // show only when the map row is hidden and enableDetailsButton is true.
        detailsContainer.setVisible(!mapContainer.isVisible() && enableDetailsButton)
    }

    fun setExpanded(isExpanded: Boolean, animate: Boolean) {
        // Returns early for non-courier orders and before any bind, when order is null. It does
        // not check the in-transit status.
        if (order?.courier != true) {
            return
        }
        setMapExpanded(isExpanded, animate)
    }

    private fun setMapExpanded(isExpanded: Boolean, animate: Boolean = true) {
        mapTitle.text = if (isExpanded) getString(R.string.history_order_hide_map) else getString(R.string.history_order_show_map)
        when {
            // Without animation, the height jumps straight to its end value, map visibility
            // matches at once, and requestLayout applies the new size.
            !animate -> {
                mapWrapper.setHeight(if (isExpanded) mapWrapperHeight else 0)
                mapLocation.setVisible(isExpanded)
                mapContainer.requestLayout()
            }
            // Expanding shows the map first and then grows the wrapper from its current height
            // over 300 ms, so the map is visible while it opens.
            isExpanded -> {
                mapLocation.setVisible(isExpanded)
                mapWrapper.animateHeight(mapWrapper.height, mapWrapperHeight, AccelerateInterpolator(), 300)
            }
            else -> {
                // Collapsing hides the map only when the animated height reaches 0, so its content
                // stays visible while it shrinks. A value that is not an Int never hides it.
                mapWrapper
                        .animateCollapse(DecelerateInterpolator(), 300)
                        .addUpdateListener {
                            val height = it.animatedValue as? Int
                            if (height == 0) {
                                mapLocation.setVisible(false)
                            }
                        }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundColor(getBackgroundColor(context))
        // The dividers take the theme's colorBackground attribute, while the row itself uses the
        // shared background color.
        dividerPayRoute.setBackgroundColor(getColorAttr(context, R.attr.colorBackground))
        dividerRouteDetails.setBackgroundColor(getColorAttr(context, R.attr.colorBackground))
        dividerDetailsMap.setBackgroundColor(getColorAttr(context, R.attr.colorBackground))
    }
}
