/*
 * Renders the order-history detail screen: a progress view that swaps with the scroll content,
 * titled info sections, basket rows with a totals summary, action rows, and the cancel, pay,
 * reorder and feedback buttons. bindOrder clears infoGroup and then appends everything in the
 * iteration order of the map from TitleMapFactory, so each bind replaces what the previous one
 * drew. Button visibility is derived from the order status, the payment status and the stored
 * regional and bonus settings. Click handling is wired separately through the set*Click methods,
 * each of which wraps the caller's lambda in a small listener class.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.DiscountType
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderAction
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.history.OrderTitleModel
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.titlelist.TitleListItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import app.core.storage.prefs.OrderPreferences
import app.common.extensions.CollectionUtils
import app.common.extensions.IconResolver
import app.common.extensions.PriceFormatter
import app.common.extensions.ResourceUtils
import app.core.extensions.bindView as findLazy
import app.core.extensions.hide
import app.core.extensions.setVisible
import app.core.extensions.show
import app.common.presentation.feature.history.mapper.TitleMapFactory

class HistoryDetailsViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), HistoryOrderView {

    private val progressView: LoadingView by findLazy(R.id.progress_view)
    private val mainGroup: ScrollView by findLazy(R.id.history_details_group)
    private val infoGroup: LinearLayout by findLazy(R.id.history_details_info_group)
    private val reorderView: View by findLazy(R.id.history_details_reorder)
    private val writeFeedbackView: View by findLazy(R.id.history_details_write_feedback)
    private val cancelView: View by findLazy(R.id.history_details_cancel)
    private val payView: View by findLazy(R.id.history_details_pay)

    /**
     * Created once from the view's context and reused for every basket and action row inflated
     * during binds.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * hideLoading shows reorderView regardless of the order, so whichever of hideLoading and
     * bindOrder runs last decides whether reorder is visible.
     */
    override fun showLoading() {
        progressView.showLoading()
        mainGroup.hide()
        reorderView.hide()
    }

    override fun hideLoading() {
        progressView.hideLoading()
        mainGroup.show()
        reorderView.show()
    }

    override fun bindOrder(order: Order) {
        // Clearing first stops repeated binds from stacking duplicate sections and rows.
        infoGroup.removeAllViews()

        // Extra rows are appended right after their own section header, so basket items and
        // actions appear under the matching title.
        addFields(TitleMapFactory.createTitles(context, order), order)
        
        updateFeedbackVisibility(order)

        val status: OrderStatus = OrderStatusHelper.statusOf(order)
        // Payment is offered only while the payment is waiting and the order is not canceled. For
        // example, WAITING_FOR_PAYMENT with STATUS_CANCELED gives false. A null payment also gives
        // false.
        val paymentAllowed: Boolean = order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT && status != OrderStatus.STATUS_CANCELED
        cancelView.setVisible(paymentAllowed)
        payView.setVisible(paymentAllowed)
        // Reorder is the inverse of the cancel/pay pair, so exactly one of the two groups is
        // visible after a bind.
        reorderView.setVisible(!paymentAllowed)
    }

    /**
     * Each setter replaces any earlier listener on its button, and the lambda runs on every click.
     */
    override fun setCancelClick(action: () -> Unit) {
        cancelView.setOnClickListener(CancelClickListener(action))
    }

    override fun setPayClick(action: () -> Unit) {
        payView.setOnClickListener(PayClickListener(action))
    }

    override fun setRepeatClick(action: () -> Unit) {
        reorderView.setOnClickListener(RepeatClickListener(action))
    }

    override fun setWriteFeedback(action: () -> Unit) {
        writeFeedbackView.setOnClickListener(WriteFeedbackClickListener(action))
    }

    /**
     * Section titles are compared as exact strings with the localized basket and operations
     * labels, so TitleMapFactory's titles must use those same strings. A title that matches
     * neither label gets only its TitleListView header.
     */
    private fun addFields(fields: Map<String, List<TitleListItem>>, order: Order) {
        val basketLabel: String = ResourceUtils.getString(PersonalFields.BASKET.getDescription())
        val operationsLabel: String = ResourceUtils.getString(PersonalFields.HISTORY_OPERATION.getDescription())

        fields.forEach { (title, list) ->
            val titles = TitleListView(context)
            titles.showItems(title, list)
            infoGroup.addView(titles)

            when (title) {
                basketLabel -> addBasketItems(order)
                // The section's own header is passed in so it can be hidden when there are no
                // actions to list.
                operationsLabel -> addActions(order.actions, titles)
            }
        }
    }

    private fun addBasketItems(order: Order) {
        val items = order.cartOrder.items

        for (item in items) {
            // Inflated with infoGroup as the parent for layout params but not attached, then added
            // explicitly after the holder binds it.
            val inflated: View = layoutInflater.inflate(R.layout.list_item_basket, infoGroup, false)
            val holder = CartItemViewHolder(inflated)
            holder.bind(item)
            infoGroup.addView(inflated)
        }

        // The summary is added once, after the last basket item.
        addOrderSummary(order)
    }

    private fun addActions(actions: List<OrderAction>?, actionView: View) {
        // When CollectionUtils reports no actions, the operations header added just before is
        // hidden and no rows follow.
        if (CollectionUtils.isEmpty(actions)) {
            actionView.hide()
            return
        }
        val iconType = OrderPreferences.iconType
        // The icon is resolved once from the stored type and shared by every action row.
        val iconRes = IconResolver.resolve(iconType)

        actions?.forEach { action ->
            val actionsView = layoutInflater.inflate(R.layout.history_actions_view, infoGroup, false) as HistoryActionsView
            actionsView.bindAction(action, iconRes)
            infoGroup.addView(actionsView)
        }
    }

    private fun addOrderSummary(order: Order) {
        // A blank view with zero width and spacing_normal height separates the basket rows from
        // the summary.
        val padding = View(context)
        val spacing = context.resources.getDimensionPixelSize(R.dimen.spacing_normal)
        padding.layoutParams = LinearLayout.LayoutParams(0, spacing)
        infoGroup.addView(padding)

        val view = TitleListView(context)
        val items = mutableListOf<OrderTitleModel>()

        val itemsDiscount = order.cartOrder.discount?.items
        // The item discount appears only when it is positive, and its value is formatted with the
        // discount_format string.
        if (itemsDiscount != null && itemsDiscount > 0) {
            val title: String = ResourceUtils.getString(TextDataModelName.ORDER_DISCOUNT.hintResId)
            val format: String = ResourceUtils.getString(R.string.discount_format)
            val item = OrderTitleModel(
                TextDataModelName.ORDER_DISCOUNT,
                title,
                String.format(format, itemsDiscount)
            )
            items.add(item)
        }

        val pickupDiscount = order.cartOrder.discount?.pickup?.amount
        if (pickupDiscount != null && pickupDiscount.isNotEmpty()) {
            val valueString: String = when (order.cartOrder.discount?.pickup?.discountType) {
                DiscountType.PERCENT -> String.format(ResourceUtils.getString(R.string.discount_format), pickupDiscount)
                else -> PriceFormatter.formatPrice(pickupDiscount.toDouble())
            }
            val hint: String = ResourceUtils.getString(TextDataModelName.ORDER_DISCOUNT_PICKUP.hintResId)
            val item = OrderTitleModel(
                TextDataModelName.ORDER_DISCOUNT_PICKUP,
                hint,
                valueString
            )
            items.add(item)
        }

        val delivery = order.cartOrder.delivery
        delivery?.let {
            val formatted: String = PriceFormatter.formatInt(it.toInt())
            val title: String = ResourceUtils.getString(TextDataModelName.ORDER_DELIVERY_PRICE.hintResId)
            val item = OrderTitleModel(TextDataModelName.ORDER_DELIVERY_PRICE, title, formatted)
            items.add(item)
        }

        val total = order.total
        total?.let {
            val formatted: String = PriceFormatter.formatPrice(it.toDouble())
            val title: String = ResourceUtils.getString(TextDataModelName.ORDER_TOTAL.hintResId)
            val item = OrderTitleModel(TextDataModelName.ORDER_TOTAL, title, formatted)
            items.add(item)
        }

        // The status selects the wording of the bonus rows: not-processed and canceled orders get
        // their own strings, and every other status uses the default string.
        val status: OrderStatus = OrderStatusHelper.statusOf(order)

        val bonusesSettings = OrderPreferences.bonusesSettings
        // Missing bonus data counts as 0.0 and adds no row. Accrual is also skipped when the
        // stored settings set hideAccrual to true; a null settings object does not hide it.
        val bonusesAccrual = order.cartOrder.bonuses?.accrual?.sum ?: 0.0
        val bonusesAccrualHidden = bonusesSettings?.hideAccrual == true
        if (bonusesAccrual > 0 && !bonusesAccrualHidden) {
            val resId: Int = when (status) {
                OrderStatus.STATUS_NOT_PROCESSED -> R.string.history_details_bonuses_accrual_status_not
                OrderStatus.STATUS_CANCELED -> R.string.history_details_bonuses_accrual_status_canceled
                else -> R.string.history_details_bonuses_accrual
            }
            val title: String = ResourceUtils.getString(resId)
            val accrual: String = PriceFormatter.formatAmount(bonusesAccrual)
            val bonuses = OrderTitleModel(TextDataModelName.ORDER_BONUSES_ACCRUAL, title, accrual)
            items.add(bonuses)
        }

        // Withdrawal has no hide setting, so any positive sum adds a row.
        val withdraw = order.cartOrder.bonuses?.withdraw?.sum ?: 0.0
        if (withdraw > 0) {
            val resId: Int = when (status) {
                OrderStatus.STATUS_NOT_PROCESSED -> R.string.history_details_bonuses_withdraw_status_not
                OrderStatus.STATUS_CANCELED -> R.string.history_details_bonuses_withdraw_status_canceled
                else -> R.string.history_details_bonuses_withdraw
            }
            val title: String = ResourceUtils.getString(resId)
            val formattedPrice: String = PriceFormatter.formatAmount(withdraw)
            items.add(OrderTitleModel(TextDataModelName.ORDER_BONUSES_WITHDRAW, title, formattedPrice))
        }

        // The summary list is shown without a title and is appended after the basket items.
        view.showItems(null, items)
        infoGroup.addView(view)
    }

    /**
     * All four listener classes just invoke the stored lambda and ignore the clicked view.
     */
    private class RepeatClickListener(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View) = action()
    }

    private class CancelClickListener(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View) = action()
    }

    private class PayClickListener(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View) = action()
    }

    private class WriteFeedbackClickListener(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View) = action()
    }

    private fun updateFeedbackVisibility(order: Order) {
        val settings = OrderPreferences.regionalSettings
        val feedbackSupported = settings?.info?.options?.isSupportFeedback == true

        val status = OrderStatusHelper.statusOf(order)
        // haveFeedback must be exactly false, so a null value hides the button. The order must
        // also be neither not-processed nor canceled, and its payment must not be waiting.
        val canWriteFeedback = order.haveFeedback == false
                && status != OrderStatus.STATUS_NOT_PROCESSED
                && status != OrderStatus.STATUS_CANCELED
                && order.payment?.status != PaymentStatus.WAITING_FOR_PAYMENT

        // Both conditions are needed. For example, an order that can take feedback, combined with
        // a null isSupportFeedback in the regional options, still hides the button.
        writeFeedbackView.setVisible(canWriteFeedback && feedbackSupported)
    }

}
