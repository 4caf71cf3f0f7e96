/*
 * Models one orderable variant of a food item: it is filled from JSON by Gson, passed between
 * Android components as a Parcelable, and prices itself from its base cost, its selected modifiers
 * and any attached special offers. The price methods gather the modifiers from every group and add
 * each modifier's count times that modifier's own calculated price. They then subtract the
 * percentage offers flagged showInOldPrice, applied to the base cost only. Callers add and clear
 * offers from outside, and both offers and modifier selections take part in equals and hashCode,
 * so changing either also changes how the object compares.
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.cart.CartSpecialOffer
import com.google.gson.annotations.SerializedName
import app.common.extensions.isNotNullOrEmpty
import app.common.extensions.roundPrice

class FoodParameter() : Macros(), Cloneable, Parcelable {

    @SerializedName("description")
    var description: String? = null
    @SerializedName("cost")
    var cost = 0.0
    @SerializedName("old_cost")
    var oldCost = 0.0
    @SerializedName("bonuses")
    var bonuses = 0.0
    @SerializedName("id")
    var parameterId = 0
    @SerializedName("modifiers_groups_ids")
    var modifiersGroupsId: List<Int>? = null
    // Keeps its own copies of the given groups
    var categoryModifiers: List<CategoryModifiers>? = null
        set(value) {
            // The Parcel constructor and clone() also assign through this setter, so those paths
            // clone the groups too.
            field = value?.map { it.clone() }?.toList()
        }
    /**
     * Only this class replaces the list (the Parcel constructor and clone); outside code changes
     * it only through addSpecialOffers and clearItemOffers.
     */
    var specialOffers: MutableList<CartSpecialOffer> = mutableListOf()
        private set

    fun addSpecialOffers(cartSpecialOffer: CartSpecialOffer) {
        specialOffers.add(cartSpecialOffer)
    }

    fun clearItemOffers() {
        specialOffers.clear()
    }

    /**
     * With no offers this is the stored oldCost. Otherwise it is the rounded base cost with no
     * modifiers and no discount, because useOriginalPrice returns before the subtraction.
     */
    val calculatedOldPrice: Double
        get() = if (specialOffers.isEmpty()) {
            oldCost
        } else {
            getCalculatedPrice(false, true)
        }

    /**
     * Gives the price of one unit. Example: cost 100, one modifier with count 2 at 15, and one
     * shown 10% offer gives 100 + 30 - 10 = 120. useOriginalPrice is also passed to each
     * modifier's own price calculation.
     */
    fun getCalculatedPrice(
        withModifiers: Boolean = true,
        useOriginalPrice: Boolean = false
    ): Double {
        // The base is rounded before anything else, so percentage discounts are taken from the
        // rounded value.
        var price = roundPrice(cost)
        var modifiersCost = 0.0
        if (categoryModifiers != null) {
            val modifiers: MutableList<Modifier> = ArrayList()
            for (group in categoryModifiers!!) {
                modifiers.addAll(group.modifiers ?: emptyList())
            }
            for (modifier in modifiers) {
                modifiersCost += modifier.count * modifier.getCalculatedPrice(
                    this,
                    useOriginalPrice
                )
            }
        }

        var offersCost = 0.0
        if (specialOffers.isNotEmpty()) {
            // discountAmount is read as a percent of the base price, and the offers add up: two
            // 10% offers take off 20. Offers without showInOldPrice still count as present, but
            // they deduct nothing.
            val groupedItemOffers = specialOffers.filter { it.showInOldPrice }
            groupedItemOffers.forEach { offersCost += it.discountAmount / 100 * price }
        } else {
            // With no offers the discount steps are skipped, so useOriginalPrice changes only the
            // modifier prices here.
            return if (withModifiers) price + modifiersCost else price
        }

        if (withModifiers) price += modifiersCost

        if (useOriginalPrice) return price

        val calculatedPrice = price - offersCost

        // Clamped so that offers totalling more than 100% give zero instead of a negative price.
        return if (calculatedPrice < 0) 0.0 else calculatedPrice
    }

    /**
     * Gives the total for count units. Example: cost 100, modifiers 30, count 3: 300 + 90 = 390
     * when modifiersMultiplier is true and 300 + 30 = 330 when it is false. A shown 10% offer
     * deducts 10 × 3 = 30, so the first case gives 360.
     */
    fun getCalculatedPriceFull(
        count: Int,
        withModifiers: Boolean = true,
        useOriginalPrice: Boolean = false,
        modifiersMultiplier: Boolean
    ): Double {
        var price = roundPrice(cost)
        var modifiersCost = 0.0
        if (categoryModifiers != null) {
            val modifiers: MutableList<Modifier> = ArrayList()
            for (group in categoryModifiers!!) {
                modifiers.addAll(group.modifiers ?: emptyList())
            }
            for (modifier in modifiers) {
                modifiersCost += modifier.count * modifier.getCalculatedPrice(
                    this,
                    useOriginalPrice
                )
            }
        }

        var offersCost = 0.0
        if (specialOffers.isNotEmpty()) {
            val groupedItemOffers = specialOffers.filter { it.showInOldPrice }
            groupedItemOffers.forEach { offersCost += it.discountAmount / 100 * price }
            // The per-unit discount is scaled by count so that it matches the multiplied price.
            offersCost *= count
        } else {
            return if (withModifiers) getPriceWithMultipliers(
                count,
                price,
                modifiersCost,
                modifiersMultiplier
            ) else price
        }

        if (withModifiers) {
            price = getPriceWithMultipliers(count, price, modifiersCost, modifiersMultiplier)
        }

        if (useOriginalPrice) return price

        val calculatedPrice = price - offersCost

        return if (calculatedPrice < 0) 0.0 else calculatedPrice
    }

    /**
     * modifiersMultiplier decides whether the modifier cost is charged once per unit or once for
     * the whole line.
     */
    private fun getPriceWithMultipliers(
        count: Int,
        price: Double,
        modifiersCost: Double,
        modifiersMultiplier: Boolean
    ): Double {
        val totalPrice = price * count
        val totalModifiersCost = if (modifiersMultiplier) {
            modifiersCost * count
        } else {
            modifiersCost
        }
        return totalPrice + totalModifiersCost
    }

    /**
     * A null description gives an empty string, and surrounding whitespace is trimmed.
     */
    val fullDescription: String
        get() {
            var fullDescription = ""
            if (description != null) fullDescription = description!!
            return fullDescription.trim()
        }

    /**
     * True only when at least one modifier group is marked isRequired. A null or empty group list
     * gives false.
     */
    fun isRequiredModifiers(): Boolean {
        var require = false
        if (isHaveModifiers) {
            require = categoryModifiers?.any { it.isRequired } ?: false
        }
        return require
    }

    val isHaveModifiers: Boolean
        get() = isNotNullOrEmpty(categoryModifiers)

    /**
     * Totals the selected units, not the distinct modifiers: counts 2 and 1 give 3.
     */
    val modifiersCount: Int
        get() {
            if (isHaveModifiers) {
                var count = 0
                val modifiers: MutableList<Modifier> = ArrayList()
                for (modifiersGroup in categoryModifiers!!) {
                    modifiers.addAll(modifiersGroup.modifiers ?: emptyList())
                }
                for (modifier in modifiers) {
                    count += modifier.count
                }
                return count
            }
            return 0
        }

    /**
     * Parameters match when the ids are equal and both have no modifiers, or when both have
     * modifiers and no modifier id found in both lists has a different count. A modifier id
     * present in only one list does not change the result.
     */
    fun sameWithParameter(parameter: FoodParameter): Boolean {
        if (parameterId != parameter.parameterId) {
            return false
        }
        if (!parameter.isHaveModifiers && !isHaveModifiers) {
            return true
        }
        if ((isHaveModifiers && !parameter.isHaveModifiers)
            || (parameter.isHaveModifiers && !isHaveModifiers)
        ) {
            return false
        }

        var newModifiers: MutableList<Modifier>? = null
        if (categoryModifiers != null) {
            newModifiers = mutableListOf()
            for (group in categoryModifiers!!) newModifiers.addAll(group.modifiers ?: emptyList())
        }

        var prevModifiers: MutableList<Modifier>? = null
        if (parameter.categoryModifiers != null) {
            prevModifiers = mutableListOf()
            for (group in parameter.categoryModifiers!!) prevModifiers.addAll(
                group.modifiers ?: emptyList()
            )
        }
        var isMatch = true
        newModifiers?.forEach { new ->
            prevModifiers?.forEach { old ->
                if (new.id == old.id && new.count != old.count) {
                    isMatch = false
                }
            }
        }

        return isMatch
    }

    /**
     * Resets every modifier's count in place within this object's own group copies.
     */
    fun clearModifiers() {
        if (!isHaveModifiers) return
        if (categoryModifiers != null) {
            val modifiers: MutableList<Modifier> = ArrayList()
            for (group in categoryModifiers!!) modifiers.addAll(group.modifiers ?: emptyList())
            for (modifier in modifiers) modifier.clearCount()
        }
    }

    /**
     * When the count inherited from Macros drops to zero, the modifier selections are dropped as
     * well.
     */
    override fun decCount() {
        super.decCount()
        if (count == 0) {
            clearModifiers()
        }
    }

    /**
     * Compares the group lists and offers directly. modifiersGroupsId and the fields inherited
     * from Macros are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FoodParameter

        if (description != other.description) return false
        if (cost != other.cost) return false
        if (oldCost != other.oldCost) return false
        if (bonuses != other.bonuses) return false
        if (parameterId != other.parameterId) return false
        if (categoryModifiers != other.categoryModifiers) return false
        if (specialOffers != other.specialOffers) return false

        return true
    }

    /**
     * Offer hashes are summed after the multiplication, so the order of offers does not affect the
     * result.
     */
    override fun hashCode(): Int {
        var result = description?.hashCode() ?: 0
        result = 31 * result + cost.hashCode()
        result = 31 * result + oldCost.hashCode()
        result = 31 * result + bonuses.hashCode()
        result = 31 * result + parameterId
        result = 31 * result + getModifiersHash()
        result = 31 * result
        specialOffers.forEach {
            result += it.hashCode()
        }
        return result
    }

    /**
     * Sums the hashes of modifiers with a positive count only, so the order of modifiers does not
     * matter and unselected ones are ignored. It gives 0 when there are no groups.
     */
    fun getModifiersHash(): Int {
        var hashModifiers = 0
        if (categoryModifiers != null) {
            val modifiers: MutableList<Modifier> = ArrayList()
            for (group in categoryModifiers!!) {
                modifiers.addAll(group.modifiers ?: emptyList())
            }
            for (modifier in modifiers.filter { it.count > 0 }) {
                hashModifiers += modifier.hashCode()
            }
        }
        return hashModifiers
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The last four strings go to
     * setParams in the written order: proteins, fats, carbohydrates, calories.
     */
    constructor(parcel: Parcel) : this() {
        description = parcel.readString()
        cost = parcel.readDouble()
        oldCost = parcel.readDouble()
        bonuses = parcel.readDouble()
        parameterId = parcel.readInt()
        modifiersGroupsId = parcel.createIntArray()?.toList()
        categoryModifiers = parcel.createTypedArrayList(CategoryModifiers.CREATOR)
        specialOffers = parcel.createTypedArrayList(CartSpecialOffer.CREATOR)?.toMutableList()
            ?: mutableListOf()
        setParams(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeDouble(cost)
        parcel.writeDouble(oldCost)
        parcel.writeDouble(bonuses)
        parcel.writeInt(parameterId)
        // A null list is written as an empty array, so after a round trip it comes back as an
        // empty list, not null.
        parcel.writeIntArray(modifiersGroupsId?.toIntArray() ?: intArrayOf())
        parcel.writeTypedList(categoryModifiers)
        parcel.writeTypedList(specialOffers)
        parcel.writeString(proteins)
        parcel.writeString(fats)
        parcel.writeString(carbohydrates)
        parcel.writeString(calories)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The groups are reassigned through the setter, which clones each one, and the offers are
     * cloned one by one into a new list. Adding or clearing offers on the copy therefore leaves
     * the original untouched.
     */
    public override fun clone(): FoodParameter {
        val newParameter = super.clone() as FoodParameter
        newParameter.categoryModifiers = categoryModifiers
        newParameter.specialOffers = specialOffers.map { it.clone() }.toMutableList()
        return newParameter
    }

    companion object CREATOR : Parcelable.Creator<FoodParameter> {
        override fun createFromParcel(parcel: Parcel): FoodParameter {
            return FoodParameter(parcel)
        }

        override fun newArray(size: Int): Array<FoodParameter?> {
            return arrayOfNulls(size)
        }
    }

}
