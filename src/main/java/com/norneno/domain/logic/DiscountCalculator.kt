package com.norneno.domain.logic

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.specialOffers.Ids
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferType
import com.norneno.domain.Cart
import com.norneno.domain.calculator.BasketCalculator

/** The money the basket's special offers take off, and whether an offer's terms hold for the basket. */
object DiscountCalculator {

    /**
     * The discount of the working offers (automatic ones and applied promo codes) over the lines that take discounts.
     * Percent offers on items shown as the items' old price are in the lines' prices already.
     */
    fun calculateDiscount(cart: Cart): Double {
        // Free gift lines and lines whose settings refuse discounts are neither the base nor
        // targets of any offer.
        val lines = cart.cartItems.filter { !it.isFreeItem && it.cartSettings.discount }
        val base = lines.sumOf { BasketCalculator.linePrice(it) }
        // Offers already shown in item prices are skipped, so they are not taken off twice.
        val discount = cart.allOffers.filter { it.isDiscount() && !isShownInPrice(it) }
            .sumOf { discountOf(it, lines, base) }
        // Never more than the base, rounded to cents: 12.3456 becomes 12.35.
        return Math.round(minOf(discount, base) * 100) / 100.0
    }

    /** The offer's terms for the basket: the sum between `from_sum` and `to_sum`, and enough of the items it needs. */
    fun isApplicable(offer: SpecialOffer, cart: Cart): Boolean {
        val lines = cart.cartItems.filter { !it.isFreeItem }
        val condition = offer.ids?.condition
        val needsItems = condition != null && (!condition.items.isNullOrEmpty() || !condition.categories.isNullOrEmpty())
        // needsItems is true only with a non-null condition, so the !! holds.
        val conditionLines = if (needsItems) lines.filter { matches(it, condition!!) } else lines
        // The sum counts only the condition's lines when fromToSumsItemsFromConditions is set,
        // otherwise all non-free lines.
        val sum = (if (offer.fromToSumsItemsFromConditions) conditionLines else lines).sumOf { BasketCalculator.linePrice(it) }
        if (offer.fromSum != null && sum < offer.fromSum) return false
        // A toSum of zero or less means no upper limit.
        if (offer.toSum != null && offer.toSum > 0 && sum > offer.toSum) return false
        // At least one matching item is needed, even when countItemsForCondition is zero.
        return !needsItems || conditionLines.sumOf { it.count } >= maxOf(1, offer.countItemsForCondition)
    }

    /** Percent offers on items that the menu and the basket show as the items' old price. */
    fun isShownInPrice(offer: SpecialOffer): Boolean =
        offer.automaticOldCostForItems && offer.isPercentDiscountType() && offer.isOnItemsType()

    /** Whether the line is one of the offer's action items (by food or category). */
    fun isActionItem(offer: SpecialOffer, item: CartItem): Boolean = offer.ids?.action?.let { matches(item, it) } ?: false

    private fun matches(item: CartItem, ids: Ids): Boolean =
        item.food.id in ids.items.orEmpty() || item.categoryId in ids.categories.orEmpty()

    private fun discountOf(offer: SpecialOffer, lines: List<CartItem>, base: Double): Double {
        val amount = offer.discount ?: 0.0
        val percent = offer.isPercentDiscountType()
        val wholeOrder = offer.type == SpecialOfferType.FIXED_DISCOUNT_ON_ALL_ORDER ||
            offer.type == SpecialOfferType.PERCENT_DISCOUNT_ON_ALL_ORDER
        val inCart = offer.type == SpecialOfferType.FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART ||
            offer.type == SpecialOfferType.PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART
        // Minimum-cost-in-cart offers look at the whole basket, so their cheapest unit may come
        // from any line.
        val targets = if (wholeOrder || inCart) lines else lines.filter { isActionItem(offer, it) }
        // the price of each unit of the target lines, cheapest first
        val units = targets.flatMap { line -> List(line.count) { BasketCalculator.linePrice(line) / line.count } }.sorted()
        // A fixed amount is capped at the unit's price; a percent is taken of each unit: 10
        // percent of 100 is 10.
        fun off(price: Double) = if (percent) price * amount / 100 else minOf(amount, price)
        val discount = when {
            // Whole-order offers work on the base, not on units: 10 percent of 1,500 is 150.
            wholeOrder -> if (percent) base * amount / 100 else amount
            // With useOnlyOneTime only the cheapest unit is discounted.
            offer.isOnItemsType() -> (if (offer.useOnlyOneTime) units.take(1) else units).sumOf { off(it) }
            // Every second unit, taken as the cheaper half: 5 units give the 2 cheapest.
            offer.isNextItemType() -> units.take(units.size / 2).sumOf { off(it) }
            offer.isMinPriceItemType() -> units.firstOrNull()?.let { off(it) } ?: 0.0
            else -> 0.0
        }
        // An offer never takes more than its targets cost, or than the base for whole-order
        // offers.
        return minOf(discount, if (wholeOrder) base else units.sum())
    }
}
