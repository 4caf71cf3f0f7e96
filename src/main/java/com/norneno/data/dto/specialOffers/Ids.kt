/*
 * Carries the category and item id lists of one side of an offer, as read from JSON.
 */
package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryFood
import com.google.gson.annotations.SerializedName

data class Ids(
    @SerializedName("categories") val categories: List<Int>?,
    @SerializedName("items") val items: List<Int>?
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy of this data class ignore it,
     * and it starts null.
     */
    var categoriesFood: List<CategoryFood>? = null
    var itemsCart: List<CartItem>? = null
}
