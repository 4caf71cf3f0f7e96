package com.norneno.domain.helpers

import androidx.annotation.StringRes
import app.common.extensions.PriceFormatter
import app.core.data.cache.CacheManager
import app.core.data.prefs.BranchPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.DeliveryMethod
import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.cart.CartSpecialOfferType
import com.norneno.data.dto.history.HistoryDiscountType
import com.norneno.data.dto.history.HistorySpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferType
import com.norneno.domain.App

// Special offer rules and texts: whether an offer can apply now, how many gifts it gives, what it does to an item.
object OfferManager {

    // Rejected by the server, for signed-in clients only, or for the other way of getting the order.
    fun isBlocked(offer: SpecialOffer): Boolean {
        // Courier offers need delivery mode and pickup offers need pickup mode; any other delivery
        // method passes either way.
        val delivery = BranchPreferences.isDeliveryMode()
        return offer.onlineOfferError != null ||
            (offer.authorizedUsersEnabled && !CacheManager.isAuthorized()) ||
            (offer.deliveryMethod == DeliveryMethod.COURIER && !delivery) ||
            (offer.deliveryMethod == DeliveryMethod.PICKUP && delivery)
    }

    // The offer's action items: one of them, or all of them when the offer gives the whole set.
    fun getMaxFreeItemsCount(offer: SpecialOffer): Int = (offer.countItemsForAction ?: 0).coerceAtLeast(1)

    fun getDescription(offer: CartSpecialOffer, count: Int): String? {
        // Without a positive discount the text is only the offer's name, or null when the name is
        // blank.
        if (offer.discountAmount <= 0.0) return offer.name.ifBlank { null }
        val percent = offer.type == CartSpecialOfferType.DISCOUNT_PERCENT
        val res = if (percent) R.string.info_special_offer_percent_discount_on_items
        else R.string.info_special_offer_fixed_discount_on_items
        // The item count is the offer's own when it is below the line's: 2 of 5 gives 2, while 0
        // or 7 of 5 gives 5.
        return describe(offer.name, res, offer.discountAmount, percent, itemsCount(offer.forCount, count))
    }

    fun getOfferDescription(offer: HistorySpecialOffer, count: Int): String? {
        val discount = offer.discount
        val amount = discount?.amount
        val type: SpecialOfferType? = offer.type
        // Without a positive amount or a known type, the history shows only the name, which may be
        // null.
        if (amount == null || amount <= 0.0 || type == null) return offer.name
        val percent = discount.type == HistoryDiscountType.PERCENT
        // The history sends the count as text; an unreadable one counts as 0, which means the
        // whole line.
        return describe(offer.name, type.messageRes, amount, percent, itemsCount(discount.count?.toIntOrNull() ?: 0, count))
    }

    // An offer given for fewer items than are in the line applies to those only.
    private fun itemsCount(forCount: Int, count: Int): Int = if (forCount in 1 until count) forCount else count

    // The messages take the amount ("10%" or "100") as %1$s and the number of items as %2$d.
    private fun describe(name: String?, @StringRes res: Int, amount: Double, percent: Boolean, items: Int): String {
        val amountText = PriceFormatter.format(amount) + if (percent) "%" else ""
        val text = App.getInstance().getString(res, amountText, items)
        return if (name.isNullOrBlank()) text else "$name: $text"
    }
}
