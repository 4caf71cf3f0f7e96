/*
 * Gson-mapped line of a past order; getFullPrice combines unit cost, count and the summed modifier
 * costs, and the item's settings decide how often the modifiers are charged.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.foods.Modifier
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartOrderItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("count")
    val count: Int,
    @SerializedName("cost")
    val cost: Double,
    @SerializedName("modifiers")
    val modifiers: List<Modifier>?,
    @SerializedName("offers")
    val offers: List<HistorySpecialOffer>?,
    @SerializedName("settings")
    val settings: CartOrderItemSettings?
) : Serializable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy.
     */
    var imageUrl: String? = null

    /**
     * With cost 5.0, count 3 and modifiers totalling 2.0, the price is 15 + 3 × 2 = 21 with the
     * multiplier and 15 + 2 = 17 without it.
     */
    fun getFullPrice(): Double =
        cost * count + count.withModifiersMultiplier() * getModifiersPrice()

    fun getModifiersPrice(): Double = modifiers?.fold(0.0) { a, b -> a + b.cost } ?: 0.0

    // Modifiers are charged per item only when the settings ask for it, otherwise once.
    private fun Int.withModifiersMultiplier(): Int =
        if (settings?.modifiersMultiplier == true) this else 1
}
