package com.norneno.domain.calculator

import app.core.data.prefs.BranchPreferences
import com.norneno.domain.Cart
import com.norneno.domain.delivery.DeliveryConditions

/** Sums of the basket. */
object BasketCalculator {

    /** Price of all lines, each with its count and modifiers. */
    fun calculateSum(cart: Cart): Double = cart.cartItems.sumOf {
        it.chosenParameter.getCalculatedPriceFull(it.count, modifiersMultiplier = it.cartSettings.modifiersMultiplier)
    }

    /** What is paid: the sum less the bonuses paid, with the cart's discount and the delivery cost when asked. */
    fun calculateTotal(cart: Cart, bonus: Double, withDelivery: Boolean = true, withDiscount: Boolean = true): Double {
        val sum = calculateSum(cart)
        var total = sum - bonus
        if (withDiscount) total -= cart.discount
        val freeFrom = DeliveryConditions.freeDeliverySum()
        if (withDelivery && BranchPreferences.isDelivery() && !DeliveryConditions.isFreeDelivery() && (freeFrom <= 0 || sum < freeFrom)) {
            total += DeliveryConditions.deliveryPrice()
        }
        return if (total < 0) 0.0 else total
    }
}
