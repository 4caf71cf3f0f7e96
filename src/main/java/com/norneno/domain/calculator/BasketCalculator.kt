package com.norneno.domain.calculator

import app.core.data.cache.CacheManager
import app.core.data.prefs.AuthStorage
import app.core.data.prefs.BranchPreferences
import com.norneno.data.dto.cart.CartItem
import com.norneno.domain.Cart
import com.norneno.domain.delivery.DeliveryConditions
import com.norneno.domain.logic.DiscountCalculator
import kotlin.math.floor

/** Sums of the basket: goods, delivery, bonuses to pay and to get, and what is paid. */
object BasketCalculator {

    /** A line's price: its count with its modifiers and the item offers shown in its price; gifts cost nothing. */
    fun linePrice(item: CartItem): Double = if (item.isFreeItem) 0.0 else
        item.chosenParameter.getCalculatedPriceFull(item.count, modifiersMultiplier = item.cartSettings.modifiersMultiplier)

    /** Price of all lines. */
    fun calculateSum(cart: Cart): Double = cart.cartItems.sumOf { linePrice(it) }

    /** What is paid: the sum less the bonuses paid, less the offers' discount and with the delivery cost when asked. */
    fun calculateTotal(cart: Cart, bonus: Double, withDelivery: Boolean = true, withDiscount: Boolean = true): Double {
        // Example: sum 1000, bonus 100, discount 50 and delivery 150 give 1000 - 100 - 50 + 150 =
        // 1000.
        var total = calculateSum(cart) - bonus
        // The discount is taken once for the whole cart, not per line.
        if (withDiscount) total -= DiscountCalculator.calculateDiscount(cart)
        if (withDelivery && BranchPreferences.isDelivery()) total += calculateDeliveryCost(cart, bonus)
        // Never negative: bonuses and discount larger than the sum give 0.
        return if (total < 0) 0.0 else total
    }

    /**
     * The district's delivery price, or nothing when delivery is free there or the lines that count for free delivery
     * (after the discount, and after the bonuses paid unless the bonus rules count them) reach the free-delivery sum.
     */
    fun calculateDeliveryCost(cart: Cart, bonus: Double): Double {
        if (DeliveryConditions.isFreeDelivery()) return 0.0
        val freeFrom = DeliveryConditions.freeDeliverySum()
        val bonusCounts = AuthStorage.getBonusesSettings()?.freeDelivery == true
        val sum = cart.cartItems.filter { it.cartSettings.freeDelivery }.sumOf { linePrice(it) } -
            DiscountCalculator.calculateDiscount(cart) - (if (bonusCounts) 0.0 else bonus)
        // A threshold of 0 or less means no threshold: the district price applies whatever the
        // sum.
        return if (freeFrom > 0 && sum >= freeFrom) 0.0 else DeliveryConditions.deliveryPrice()
    }

    /** The bonuses a signed-in client may pay with: the rules' share of the lines that take bonuses, within the balance. */
    fun calculateBonusToPay(cart: Cart): Double {
        if (!AuthStorage.isBonusesEnabled() || !CacheManager.isAuthorized()) return 0.0
        val balance = CacheManager.client?.balance ?: 0.0
        val percent = AuthStorage.getBonusesSettings()?.ruleSettings?.withdraw?.items ?: 0
        // Lines with no bonus data take bonuses; only an explicit false leaves a line out.
        val sum = cart.cartItems.filter { it.bonuses?.withdraw != false }.sumOf { linePrice(it) } -
            DiscountCalculator.calculateDiscount(cart)
        // Example: balance 300, sum 1000 and percent 20 give min(300, 200) = 200. The result is
        // always a whole number, rounded down.
        return floor(minOf(balance, sum.coerceAtLeast(0.0) * percent / 100))
    }

    /** The bonuses the order brings: the rules' percent of the lines that accrue them, after the discount and the bonuses paid. */
    fun calculateBonusesReturn(cart: Cart, bonus: Double): Double {
        if (!AuthStorage.isBonusAccrualEnabled()) return 0.0
        // Paying with bonuses cancels accrual unless the rules allow both.
        if (bonus > 0 && !AuthStorage.isAccrualWithBonusPaymentAllowed()) return 0.0
        val percent = AuthStorage.getBonusesSettings()?.ruleSettings?.accrual?.itemsPercent ?: 0.0
        val sum = cart.cartItems.filter { it.bonuses?.accrual != false }.sumOf { linePrice(it) } -
            DiscountCalculator.calculateDiscount(cart) - bonus
        return floor(sum.coerceAtLeast(0.0) * percent / 100)
    }
}
