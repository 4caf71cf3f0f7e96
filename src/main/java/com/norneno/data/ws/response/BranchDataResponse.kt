/*
 * Branch menu reply whose getters read from the parsed payload and filter it by visibility flags:
 * categories and special offers by their own flag, foods by their own flag plus the visibility of
 * their category through isVisibleFood. Every getter returns null while data or the underlying
 * list is null. menuFood is the only payload field written after parsing, through the outer
 * property.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.MenuFood
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.google.gson.annotations.SerializedName

class BranchDataResponse : BaseResponse<BranchDataResponse.Data>() {

    /**
     * Drops categories whose isItVisible is false; the filtered result is a new list, so the
     * payload keeps hidden categories for isVisibleFood to check.
     */
    val categories: List<CategoryFood>?
        get() = data?.categoryFoods?.filter { it.isItVisible() }

    /**
     * Foods that are published (or visible, when [withPublished] is false) and whose category is visible.
     */
    fun getItems(withPublished: Boolean = true): List<Food>? =
        data?.items?.filter { food -> (if (withPublished) food.isPublished else food.isItVisible()) && isVisibleFood(food) }

    val labels: List<Label>?
        get() = data?.labels

    val specialOffers: List<SpecialOffer>?
        get() = data?.specialOffers?.filter { it.isItVisible() }

    /**
     * The setter writes into the payload, so when data is null the assignment is skipped and the
     * getter keeps returning null.
     */
    var menuFood: MenuFood?
        get() = data?.menuFood
        set(value) {
            data?.menuFood = value
        }

    val regionalSettings : RegionalSettings?
        get() = data?.regionalSettings

    /**
     * Modifier groups are returned as parsed, with no visibility filtering, unlike categories and
     * special offers.
     */
    val modifiers: List<CategoryModifiers>?
        get() = data?.categoryModifiers

    /**
     * A food is visible unless its category is known and hidden.
     */
    fun isVisibleFood(food: Food?): Boolean =
        data?.categoryFoods?.firstOrNull { food != null && it.id == food.categoryId }?.isItVisible() ?: true

    /**
     * Gson target for the payload; menuFood is the only field without a serialized name, and the
     * outer menuFood property is the way to set it.
     */
    class Data {

        @SerializedName("items")
        var items: List<Food>? = null

        @SerializedName("categories")
        var categoryFoods: List<CategoryFood>? = null

        @SerializedName("labels")
        var labels: List<Label>? = null

        /**
         * Read from the JSON key modifiers_groups and exposed through the outer modifiers
         * property.
         */
        @SerializedName("modifiers_groups")
        var categoryModifiers: List<CategoryModifiers>? = null

        @SerializedName("special_offers")
        var specialOffers: List<SpecialOffer>? = null

        @SerializedName("settings")
        var regionalSettings: RegionalSettings? = null

        var menuFood: MenuFood? = null
    }
}
