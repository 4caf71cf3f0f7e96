/*
 * Contract for a menu screen view, so callers can drive its toolbar, basket, search,
 * pull-to-refresh, offers and category lists without touching widgets. It extends LoadingView, so
 * members for the loading state come from that interface as well.
 */
package com.norneno.presentation.feature.menu.view

import app.core.ui.screens.menu.adapter.CategoryAdapter
import app.core.ui.screens.offers.adapter.SpecialOfferAdapter
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.domain.Cart
import com.norneno.domain.favorites.repository.MenuOptions
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView

interface MenuView : LoadingView {

    fun getToolbar(): FSToolbar

    val headerView: HeaderMenuView

    fun bindBasket(cart: Cart)

    fun isMenuEmpty(): Boolean
    fun setRefresh(isRefreshing: Boolean)

    fun isSearchShown(): Boolean

    /**
     * Returns the new header so the caller can keep it and fill it.
     */
    fun createMacrosHeader(macros: Macros): HeaderMacrosView

    fun createSearchAdapter(listener: FoodItemView.FoodItemListener, items: List<CategoryFood>, options: MenuOptions, cart: Cart)

    /**
     * updateSearchItems defaults to true, so a caller must pass false to leave the search results
     * unchanged.
     */
    fun updateItems(items: List<CategoryFood>, updateSearchItems: Boolean = true)

    fun setSearchExpanded(isVisible: Boolean)

    fun setPullToRefreshAction(action: () -> Unit)

    fun refreshPickupDeliverySwitcher()
    fun updateHeaderVisibility()

    fun initPickupDeliverySwitcher()

    fun setBasketClickAction(action: () -> Unit)

    fun showError()

    fun showLabels(labels: List<Label>?)
    fun setDeliveryInfoAction(action: () -> Unit)

    fun setOffersAdapter(adapter: SpecialOfferAdapter)

    /**
     * Accepts null, unlike setOffersAdapter, whose adapter parameter is non-nullable.
     */
    fun setMenuAdapter(adapter: CategoryAdapter?)

    fun hideError()
    fun resetLoadState()

    fun clear()
    fun notifyItemsChanged()
}
