/*
 * Classifies a SpecialOfferType as a discount or a free-item offer by substring matching on
 * upper-cased names.
 */
package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.history.HistoryOfferType

import java.util.Locale

object SpecialOfferTypeParser {
    fun isDiscount(type: SpecialOfferType?): Boolean {
        // A null type belongs to neither group, so both checks return false.
        if (type == null) return false
        // Locale.US keeps upper-casing the same on any device locale, such as one with Turkish
        // dotted and dotless i.
        val offerType = type.toString().uppercase(Locale.US)
        val historyType = HistoryOfferType.DISCOUNT.toString().uppercase(Locale.US)
        return offerType.contains(historyType)
    }

    fun isFreeItem(type: SpecialOfferType?): Boolean {
        if (type == null) return false
        val offerType = type.toString().uppercase(Locale.US)
        val historyType = HistoryOfferType.FREE_ITEM.toString().uppercase(Locale.US)
        return offerType.contains(historyType)
    }
}
