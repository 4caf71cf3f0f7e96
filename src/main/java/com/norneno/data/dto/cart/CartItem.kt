/*
 * Holds one cart line built from a Food and a chosen FoodParameter. The init block copies the
 * food's name, description, portrait image, category, settings and bonuses into flat fields and
 * stores a clone of the parameter, and refresh repeats that copy for a new food or parameter.
 * Special offers are added to and cleared on that cloned parameter. clone gives a copy with its
 * own parameter clone and the same creation time. diffId and hash feed DiffItem list diffing:
 * diffId keys the line, while hash changes with the shown content and count.
 */
package com.norneno.data.dto.cart

import com.norneno.data.dto.bonuses.BonusItem
import com.norneno.data.dto.foods.CartSettings
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.presentation.base.adapter.diff.DiffItem
import java.io.Serializable

class CartItem(
        iFood: Food,
        iChosenParameter: FoodParameter,
        iCount: Int = 1,
) : Serializable, Cloneable, DiffItem {
    var offerId = "0"
    var name = ""
        private set
    var description = ""
        private set
    var image: String? = null

    private set
    var categoryId = 0

    private set
    var isFreeItem = false
    var chosenParameter: FoodParameter
    var parameterId = 0
        private set
    var food: Food
    var cartSettings = CartSettings(false, false, false, false)
    var bonuses: BonusItem? = null
        private set
    var count = 0
    /**
     * Set once at construction and kept by clone, so a copy keeps the original's diffId, while two
     * otherwise equal lines created in different milliseconds get different ids.
     */
    var timestampCreate = System.currentTimeMillis()

    fun addSpecialOffers(cartSpecialOffer: CartSpecialOffer) {
        chosenParameter.addSpecialOffers(cartSpecialOffer)
    }

    fun clearItemOffers() {
        chosenParameter.clearItemOffers()
    }

    public override fun clone(): CartItem {
        // super.clone is shallow, so the parameter is cloned again; otherwise offers added to the
        // copy would also change the original.
        return (super.clone() as CartItem).apply {
            chosenParameter = this@CartItem.chosenParameter.clone()
        }.also { it.timestampCreate = this@CartItem.timestampCreate }
    }

    fun incCount() {
        count++
    }

    fun decCount() {
        // count never goes below zero: calling this at 0 leaves 0. incCount has no upper bound.
        if (count > 0) count--
    }

    /**
     * Compares every copied field but leaves out count and timestampCreate, so two lines that
     * differ only in quantity or creation time still match.
     */
    fun isClone(other: CartItem): Boolean {
        return name == other.name &&
                description == other.description &&
                image == other.image &&
                categoryId == other.categoryId &&
                parameterId == other.parameterId &&
                food == other.food &&
                chosenParameter == other.chosenParameter &&
                cartSettings == other.cartSettings &&
                bonuses == other.bonuses &&
                isFreeItem == other.isFreeItem &&
                offerId == other.offerId
    }

    /**
     * Uses only the parameter, creation time and modifiers hash, so changing count or settings
     * keeps the same id and shows up through hash instead.
     */
    override val diffId: Int get() = (parameterId * 31 + timestampCreate.hashCode()) * 31 + chosenParameter.getModifiersHash()
    override val hash: Int
        get() {
            var result = (parameterId * 31 + name.hashCode()) * 31 + description.hashCode()
            // The image only takes part in the hash when it is present
            image?.let { result = result * 31 + it.hashCode() }
            result = result * 31 + 0
            result = result * 31 + categoryId
            result = result * 31 + parameterId
            result = result * 31 + chosenParameter.hashCode()
            result = result * 31 + cartSettings.hashCode()
            result = result * 31 + (bonuses?.hashCode() ?: 0)
            result = result * 31 + count
            result = result * 31 + isFreeItem.hashCode()
            result = result * 31 + offerId.hashCode()
            result = result * 31 + timestampCreate.hashCode()
            return result
        }

    fun refresh(
            iFood: Food,
            iChosenParameter: FoodParameter,
            iCount: Int = 1,
    ) {
        food = iFood
        name = iFood.name
        description = iFood.description
        image = iFood.image?.portrait
        categoryId = iFood.categoryId

        chosenParameter = iChosenParameter.clone()
        parameterId = iChosenParameter.parameterId

        // Unlike init, which keeps the earlier values when the food has none, refresh resets
        // settings to all false and bonuses to null, so values from a previous food do not carry
        // over.
        this.cartSettings = iFood.cartSettings?.run {
            CartSettings(minimumSum, discount, freeDelivery, modifiersMultiplier)
        } ?: CartSettings(false, false, false, false)

        this.bonuses = iFood.bonuses?.run {
            BonusItem(accrual, withdraw)
        }

        this.count = iCount
    }

    init {
        food = iFood
        name = iFood.name
        description = iFood.description
        image = iFood.image?.portrait
        categoryId = iFood.categoryId

        // A clone is stored so that addSpecialOffers and clearItemOffers change this line's
        // parameter and not the caller's object.
        chosenParameter = iChosenParameter.clone()
        parameterId = iChosenParameter.parameterId

        iFood.cartSettings?.apply {
            cartSettings = CartSettings(minimumSum, discount, freeDelivery, modifiersMultiplier)
        }

        iFood.bonuses?.apply {
            bonuses = BonusItem(
                    this.accrual,
                    this.withdraw
            )
        }
        count = iCount
    }
}
