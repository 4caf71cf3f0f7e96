/*
 * Builds the sectioned content of an order's details screen. It maps each section title to its
 * items: number, date, status and payment come from the order, and the basket and status-log
 * sections start empty.
 */
package app.common.presentation.feature.history.mapper

import android.content.Context
import app.common.extensions.ResourceUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderTitleModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.domain.utils.date.formatDate
import com.norneno.presentation.base.view.titlelist.TitleListItem

/** The sections of an order's details, by title: its information, its basket (lines added by the view) and its status log. */
object TitleMapFactory {

    /**
     * Item labels are resolved through the given context, but section titles go through the
     * application context in ResourceUtils.
     */
    fun createTitles(context: Context, order: Order): Map<String, List<TitleListItem>> {
        // listOfNotNull drops the number row when the order has no number, which leaves three
        // rows. With no payment, the payment row shows "".
        val info = listOfNotNull(
            order.number?.let { OrderTitleModel(TextDataModelName.ORDER_NUMBER, context.getString(R.string.history_details_number), it) },
            OrderTitleModel(TextDataModelName.ORDER_TIME, context.getString(R.string.history_details_date), formatDate(order.date)),
            OrderTitleModel(TextDataModelName.ORDER_STATUS, context.getString(R.string.history_details_status), OrderStatusHelper.statusText(order)),
            OrderTitleModel(TextDataModelName.ORDER_HISTORY_PAYMENT_TYPE, context.getString(R.string.personal_info_payment_methods_selected), order.payment?.getName() ?: "")
        )
        // linkedMapOf keeps insertion order, so the sections show as information, basket, then
        // log. Keys are the resolved titles, so two equal titles would merge into one entry.
        return linkedMapOf(
            ResourceUtils.getString(PersonalFields.COMMON_INFORMATION.getDescription()) to info,
            ResourceUtils.getString(PersonalFields.BASKET.getDescription()) to emptyList(),
            ResourceUtils.getString(PersonalFields.HISTORY_OPERATION.getDescription()) to emptyList()
        )
    }

    /** Where the order goes: the pickup point, or the delivery address. */
    fun getPickupText(order: Order): String = order.pickupAddress?.getShowingPickupAddress(true) ?: order.getAddressString()
}
