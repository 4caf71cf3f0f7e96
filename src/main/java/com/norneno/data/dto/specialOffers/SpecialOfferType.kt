/*
 * Enumerates the special offer kinds read from JSON by key and links each to a string resource
 * with its description. The names fall into free-item, fixed-discount and percent-discount groups.
 * SpecialOfferTypeParser tells the groups apart by testing whether a constant's name contains a
 * HistoryOfferType constant's string.
 */
package com.norneno.data.dto.specialOffers

import androidx.annotation.StringRes

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.gson.annotations.SerializedName

enum class SpecialOfferType(@StringRes val messageRes: Int) {
    /**
     * Each of the first three names contains FREE_ITEM and none of them contains DISCOUNT.
     */
    @SerializedName("free_item_to_choose") FREE_ITEM_TO_CHOOSE(R.string.info_special_offer_free_item),
    @SerializedName("free_item_to_choose_if_buy_items") FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS(R.string.info_special_offer_free_item_if_buy_items),
    @SerializedName("free_item_to_choose_if_buy_items_from_categories") FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES(R.string.info_special_offer_free_item_if_buy_items_from_categories),
    /**
     * Every name from here to the end contains the substring DISCOUNT and none contains FREE_ITEM,
     * so these two groups never overlap in the parser.
     */
    @SerializedName("fixed_discount_on_all_order") FIXED_DISCOUNT_ON_ALL_ORDER(R.string.info_special_offer_fixed_discount_all_order),
    @SerializedName("fixed_discount_on_items_from_categories") FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES(R.string.info_special_offer_fixed_discount_on_items_from_categories),
    @SerializedName("fixed_discount_on_items") FIXED_DISCOUNT_ON_ITEMS(R.string.info_special_offer_fixed_discount_on_items),
    @SerializedName("fixed_discount_on_next_item") FIXED_DISCOUNT_ON_NEXT_ITEM(R.string.info_special_offer_fixed_discount_on_next_item),
    @SerializedName("fixed_discount_on_next_item_from_categories") FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES(R.string.info_special_offer_fixed_discount_on_next_item_from_categories),
    /**
     * These three resource ids lack the info_special_offer_ prefix the others use, so their
     * strings are looked up under info_fixed_discount_ names.
     */
    @SerializedName("fixed_discount_on_item_with_minimum_cost_in_cart") FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART(R.string.info_fixed_discount_on_item_with_minimum_cost_in_cart),
    @SerializedName("fixed_discount_on_item_with_minimum_cost_from_items") FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS(R.string.info_fixed_discount_on_item_with_minimum_cost_from_items),
    @SerializedName("fixed_discount_on_item_with_minimum_cost_from_categories") FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES(R.string.info_fixed_discount_on_item_with_minimum_cost_from_categories),

    /**
     * The percent group mirrors the fixed group one to one, eight constants each, differing only
     * in the PERCENT prefix and resource.
     */
    @SerializedName("percent_discount_on_all_order") PERCENT_DISCOUNT_ON_ALL_ORDER(R.string.info_special_offer_percent_discount_all_order),
    @SerializedName("percent_discount_on_items_from_categories") PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES(R.string.info_special_offer_percent_discount_on_items_from_categories),
    @SerializedName("percent_discount_on_items") PERCENT_DISCOUNT_ON_ITEMS(R.string.info_special_offer_percent_discount_on_items),
    @SerializedName("percent_discount_on_next_item") PERCENT_DISCOUNT_ON_NEXT_ITEM(R.string.info_special_offer_percent_discount_on_next_item),
    @SerializedName("percent_discount_on_next_item_from_categories") PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES(R.string.info_special_offer_percent_discount_on_next_item_from_categories),
    @SerializedName("percent_discount_on_item_with_minimum_cost_in_cart") PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART(R.string.info_percent_discount_on_item_with_minimum_cost_in_cart),
    @SerializedName("percent_discount_on_item_with_minimum_cost_from_items") PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS(R.string.info_percent_discount_on_item_with_minimum_cost_from_items),
    @SerializedName("percent_discount_on_item_with_minimum_cost_from_categories") PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES(R.string.info_percent_discount_on_item_with_minimum_cost_from_categories),
}
