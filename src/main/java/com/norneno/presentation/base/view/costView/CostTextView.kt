/*
 * A text view for prices. setRoundedCost and setCost first go through the CostView defaults, which
 * store the raw cost in the view's tag, and then render it. Rendering uses the pattern from
 * setStringPattern when one is set and accepts the value, and otherwise falls back to the shared
 * price formatters. setStringPattern must come before a setter for the pattern to take effect.
 * setCartItem keeps the item cost, count and full cost in public fields. setFullCost writes a
 * "count * price = total" breakdown for an order line.
 */
package com.norneno.presentation.base.view.costView

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes

import com.norneno.data.dto.history.CartOrderItem
import com.norneno.presentation.base.view.base.BaseTextView

import app.core.data.storage.SystemSettingsStorage
import app.core.utils.formatPrice as priceFormat
import app.core.utils.priceFormatWithoutRoundingToString
import app.common.extensions.roundPrice as priceRounded
import app.core.utils.formatCost as priceToString

import kotlin.jvm.JvmOverloads

class CostTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : BaseTextView(context, attrs, defStyleAttr), CostView {
    var currentCartItemCost: Double = 0.0
    var currentCartItemCount: Int = 0
    var currentCartFullCost: Double = 0.0
    /**
     * Only read by the fallback branch of formatCost, so it has no effect while a working pattern
     * is set.
     */
    var stripTrailingZeros: Boolean = true

    /**
     * Stays null until setStringPattern runs. The `!!` uses then throw, and the catch blocks turn
     * that into the plain price text.
     */
    private var stringPattern: String? = null

    /**
     * Backed by View.tag, so the CostView defaults leave the last raw cost (Double or Int) on the
     * view itself.
     */
    override var costTag: Any?
        get() = tag
        set(value) {
            tag = value
        }

    override fun setRoundedCost(cost: Double, roundNumber: Int) {
        super.setRoundedCost(cost, roundNumber)
        // The cost is rounded here first, so formatCost can format it without rounding again.
        text = formatCost(cost = cost.priceRounded(roundNumber = roundNumber))
    }

    fun setCartItem(cost: Double, count: Int, fullCost: Double, roundNumber: Int = SystemSettingsStorage.getRoundNumber()) {
        currentCartItemCost = cost
        currentCartItemCount = count
        currentCartFullCost = fullCost

        // Unlike the other setters, this one leaves the tag alone and ignores stringPattern. It
        // formats only fullCost, rounded to roundNumber.
        text = fullCost.priceToString(round = roundNumber)
    }

    override fun setCost(cost: Int) {
        super.setCost(cost)
        // count takes its default of 0, so the fallback formats the cost on its own.
        text = formatCount(cost)
    }

    // Falls back to the plain price text when no usable pattern is set
    private fun formatCost(cost: Double) =
        try {
            // A null pattern throws NullPointerException, and a pattern whose specifiers don't fit
            // one string argument throws a format exception. Both land in the catch.
            stringPattern!!.format(cost.priceFormatWithoutRoundingToString())
        } catch (e: Exception) {
            cost.priceToString(stripTrailingZeros = stripTrailingZeros)
        }

    private fun formatCount(cost: Int, count: Int = 0): String =
        try {
            stringPattern!!.format(cost.toString())
        } catch (e: Exception) {
            // With count 0 the cost is formatted as is. Otherwise the product is formatted: for
            // example, cost 150 and count 3 give 450.
            when (count) {
                0 -> cost.priceFormat()
                else -> (cost * count).priceFormat()
            }
        }

    fun setFullCost(orderItem: CartOrderItem) {
        text = formatCost(orderItem.getFullPrice()).let {
            // When modifiersMultiplier is true, modifiers count per unit: count 2, cost 100 and
            // modifiers 20 show "2 * 120 = <full price>". A null settings also goes to the else
            // branch.
            if (orderItem.settings?.modifiersMultiplier == true) {
                if (orderItem.count != 1) {
                    "${orderItem.count} * ${(orderItem.cost + orderItem.getModifiersPrice()).priceFormatWithoutRoundingToString()} = $it"
                } else
                    it
            } else {
                // Here modifiers are added once, so the same numbers show "2 * 100 + 20 = <full
                // price>". A count of 1 shows only the full price.
                if (orderItem.count != 1) {
                    "${orderItem.count} * ${orderItem.cost.priceFormatWithoutRoundingToString()} + ${orderItem.getModifiersPrice().priceFormatWithoutRoundingToString()} = $it"
                } else
                    it
            }
        }
    }

    fun setStringPattern(pattern: String) {
        this.stringPattern = pattern
    }
}
