/*
 * Serves one MenuView at a time, between attach and detach. While attached it listens to the cart,
 * so the basket and item views refresh on every cart change. attach shows DataManager's cached
 * branch data when present and otherwise loads it for the district in BranchPreferences. Each show
 * builds the categories with menuOf, which decorates the foods in place, then rebuilds the search
 * and offers adapters. Food taps open the modifiers screen, and add goes straight to the cart
 * unless the chosen size has modifiers.
 */
package app.core.presentation.features.menu.ui

import app.core.data.prefs.BranchPreferences
import app.core.ui.screens.menu.adapter.CategoryAdapter
import app.core.ui.screens.offers.adapter.SpecialOfferAdapter
import app.core.utils.getRouter
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.Cart
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.favorites.repository.MenuOptions
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuView

/**
 * Feeds the menu view with the branch data (loaded before, or fetched now and on pull to refresh),
 * adds foods to the basket and opens the food card and the basket.
 */
class MenuPresenter(
    private val controller: NorneNoController,
    private val cart: Cart
) : FoodItemView.FoodItemListener, Cart.UpdateListener {

    private var view: MenuView? = null
    private var menuAdapter: CategoryAdapter? = null
    /**
     * One options object is reused by every search adapter this presenter builds.
     */
    private val options = MenuOptions()

    fun attach(view: MenuView) {
        this.view = view
        view.initPickupDeliverySwitcher()
        view.setBasketClickAction { getRouter().navigateTo(AppScreens.basketScreen(), false) }
        view.setPullToRefreshAction { load() }
        view.bindBasket(cart)
        cart.addListener(this)
        val data = DataManager.getBranchData()
        if (data != null) show(data) else load()
    }

    fun detach() {
        cart.removeListener(this)
        // Clearing the view is why MenuFragment sets its toolbar up again before attaching a new
        // presenter.
        view?.clear()
        view = null
        menuAdapter = null
    }

    private fun load() {
        val districtId = BranchPreferences.district?.id
        // With no saved district there is nothing to request, so the error state shows at once.
        if (districtId == null) {
            view?.showError()
            return
        }
        view?.setRefresh(true)
        controller.execute(BranchDataRequest(districtId), ApiRequest<BranchDataResponse>().apply {
            onSuccess {
                view?.hideLoading()
                show(it)
            }
            onError {
                view?.hideLoading()
                // A failed refresh keeps the menu already shown; the error appears only if nothing
                // was shown since attach.
                if (menuAdapter == null) view?.showError()
            }
        })
    }

    private fun show(data: BranchDataResponse) {
        // Responses that arrive after detach find no view and are dropped.
        val view = view ?: return
        val categories = menuOf(data)
        if (menuAdapter == null) {
            // The category adapter is created on the first show after attach; later shows only
            // push new items through updateItems.
            menuAdapter = CategoryAdapter(this, cart).also { view.setMenuAdapter(it) }
        }
        view.createSearchAdapter(this, categories, options, cart)
        view.updateItems(categories, true)
        view.showLabels(data.labels.orEmpty())
        view.setOffersAdapter(SpecialOfferAdapter(data.specialOffers.orEmpty()))
        view.hideError()
        view.updateHeaderVisibility()
    }

    /** The visible top categories with their published foods; the foods get their labels and modifier groups. */
    private fun menuOf(data: BranchDataResponse): List<CategoryFood> {
        val foods = data.getItems().orEmpty()
        val labels = data.labels.orEmpty()
        val groups = data.modifiers.orEmpty()
        foods.forEach { food ->
            food.labels = labels.filter { it.id in food.labelsId.orEmpty() }.toMutableList()
            food.parameters?.forEach { parameter ->
                val ids = parameter.modifiersGroupsId.orEmpty()
                // Groups are filled only while a parameter has none, so a parameter that already
                // has groups keeps them across later calls.
                if (parameter.categoryModifiers == null && ids.isNotEmpty()) {
                    parameter.categoryModifiers = groups.filter { it.id in ids }
                }
            }
        }
        val categories = data.categories.orEmpty()
        // For example, with A and C having no parent, B under A, and C having no foods, the result
        // is just A with index 0 and subcategory B. Indexes are given before empty categories are
        // dropped, so they can have gaps, and A's foods do not include B's.
        return categories.filter { it.isNotExistsParent() }.mapIndexed { index, category ->
            category.copy(
                index = index,
                foods = foods.filter { it.categoryId == category.id }.sortedBy { it.popularSort }.toMutableList(),
                subCategories = categories.filter { it.parentId == category.id }.toMutableList()
            )
        }.filter { !it.foods.isNullOrEmpty() }
    }

    override fun onFoodClick(food: Food) {
        getRouter().navigateTo(AppScreens.modifiersScreen(food), false)
    }

    override fun onAddClick(food: Food) {
        // A size with modifiers needs them chosen first, so add opens the food card instead.
        if (food.chosenParameter.isHaveModifiers) {
            onFoodClick(food)
            return
        }
        // The count is 1 only for the addFood call and is cleared right after, so the food object
        // keeps no count.
        food.parameterCount = 1
        cart.addFood(food, true)
        food.clearParameterCount()
    }

    override fun onUpdate() {
        view?.bindBasket(cart)
        view?.notifyItemsChanged()
    }
}
