/*
 * Menu screen view that shows a category list, a horizontal special-offer strip, a toolbar and a
 * search mode, all inside one RelativeLayout. Callers supply adapters through setMenuAdapter,
 * setOffersAdapter and createSearchAdapter, then push data with updateItems. The single
 * menuRecycler switches between the category adapter and the search adapter according to viewMode,
 * and applyViewMode keeps scroll position, app bar offset and pull-to-refresh in step with that
 * switch. Search works on two shared lists: allFoods holds every food of the current branch, and
 * filteredFoods is refilled in place by a text query or a label.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.domain.Cart as Basket
import com.norneno.domain.repository.DataManager.getBranchData as currentBranchData
import com.norneno.domain.delivery.AppMode
import com.norneno.domain.delivery.DeliveryConditions
import com.norneno.domain.delivery.DeliveryLeadTime
import com.norneno.domain.favorites.repository.MenuOptions
import com.norneno.presentation.base.view.ItemSpacingDecoration
import com.norneno.presentation.base.view.PickupDeliverySwitcherView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.layoutManager.FSGridLayoutManager
import com.norneno.presentation.base.view.list.listener.BannerListener
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import com.google.android.material.appbar.AppBarLayout
import app.core.data.settings.AppSettings
import app.core.storage.prefs.OrderPreferences
import app.core.ui.screens.menu.adapter.CategoryAdapter
import app.core.ui.screens.menu.adapter.LabelsAdapter
import app.core.ui.screens.menu.adapter.SearchAdapter
import app.core.ui.feature.menu.header.HeaderMenuModel as MenuHeaderInfo
import app.core.ui.screens.offers.adapter.SpecialOfferAdapter
import app.core.utils.behaviorOf
import app.core.utils.getAttrColor as colorAttr
import core.common.utils.getResDimen as dimenPx
import app.common.extensions.isNotNullOrEmpty as hasElements
import app.core.extensions.hide
import app.core.utils.hideKeyboard
import app.core.utils.isAdapterEmpty
import app.core.extensions.bindView as lazyView
import app.core.utils.pluralRes
import app.core.utils.resolveText
import app.common.extensions.roundPrice
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.utils.spanCount
import app.core.extensions.getString as stringRes
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

class MenuViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MenuView {

    /**
     * Views are looked up by id on first use, so none of these may be touched before the layout is
     * inflated.
     */
    private val pdSwitcher: PickupDeliverySwitcherView by lazyView(R.id.menu_pd_switcher)
    private val menuToolbar: FSToolbar by lazyView(R.id.menu_toolbar)
    private val menuError: View by lazyView(R.id.error_loading)
    private val appBarLayout: AppBarLayout by lazyView(R.id.menu_appbar)
    private val specialOfferRecycler: RecyclerView by lazyView(R.id.menu_special_offers)
    private val headerDivider: View by lazyView(R.id.menu_search_divider)
    private val searchLabelsRecycler: RecyclerView by lazyView(R.id.menu_search_labels)
    private val refreshView: SwipeRefreshLayout by lazyView(R.id.menu_refresh)
    private val menuRecycler: RecyclerView by lazyView(R.id.menu_recycler_view)
    private val basketButton: BasketButtonView by lazyView(R.id.menu_basket_button)
    private val searchView: SearchView by lazyView(R.id.menu_search)

    private var menuAdapter: CategoryAdapter? = null
    private var specialOfferAdapter: SpecialOfferAdapter? = null
    private var layoutManager: FSGridLayoutManager? = null
    /**
     * Saved on entering search mode and used to restore the menu scroll position on leaving it.
     */
    private var firstVisiblePosition = 0
    /**
     * App bar offset saved on entering search mode and put back on leaving it, so the collapsed or
     * expanded header returns to where it was.
     */
    private var appBarOffset = 0
    private var deliveryInfoButton: ToolbarIconItem? = null
    private var categoryButton: ToolbarIconItem? = null
    private var searchAdapter: SearchAdapter? = null
    private var labelsAdapter: LabelsAdapter? = null

    /**
     * Every food of the current branch, rebuilt by updateFoods; the search and label filters
     * always start from this list.
     */
    private val allFoods = mutableListOf<Food>()
    /**
     * Current search result; it is only cleared and refilled, never reassigned, so the search
     * adapter built from it keeps seeing the same list object.
     */
    private val filteredFoods = mutableListOf<Food>()

    /**
     * Chooses which adapter menuRecycler shows, how spans are sized, and whether pull-to-refresh
     * is active; it survives recreation through onSaveInstanceState.
     */
    private var viewMode: ViewMode = ViewMode.MENU

    enum class ViewMode {
        MENU,
        SEARCH
    }

    /**
     * Adds three items in order: delivery info, search and all categories. Only the first and
     * third are kept in fields, because their click action and visibility change later; search
     * just expands the search view.
     */
    fun setupToolbar() {
        val title = resolveText(OrderPreferences.restaurantName)
        menuToolbar.setTitle(title)

        deliveryInfoButton = ToolbarIconItem().apply {
            setIconRes(R.drawable.ic_delivery_info, R.string.button_delivery_terms)
            menuToolbar.addItem(this)
        }
        ToolbarIconItem().apply {
            setIconRes(R.drawable.ic_action_search, R.string.menu_search_hint)
            setClickListener {
                setSearchExpanded(true)
            }
            menuToolbar.addItem(this)
        }
        ToolbarIconItem().apply {
            setIconRes(R.drawable.ic_categorycut, R.string.button_all_categories)
            setClickListener(ToolbarResetAction(this, this@MenuViewImpl))
            menuToolbar.addItem(this)
            categoryButton = this
        }
    }

    private fun specialOffersEnabled(): Boolean = OrderPreferences.specialOffersEnabled

    /**
     * Builds a new grid manager each time, so the span count is recalculated, for example after
     * rotation; the lookup is attached before the manager is set on the recycler.
     */
    private fun setupLayoutManager() {
        layoutManager = FSGridLayoutManager(context, spanCount(context))
        layoutManager?.spanSizeLookup = spanSizeLookup
        menuRecycler.layoutManager = layoutManager
    }

    // In menu mode food items take a single span, every other item fills the row.
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Evaluated per position on every layout, so switching viewMode changes sizing without a
        // new lookup; with a span count of 2 a banner row takes 2 spans and two food items share a
        // row.
        override fun getSpanSize(position: Int) = when(viewMode) {
            ViewMode.MENU -> when(menuAdapter?.getItemViewType(position)) {
                CategoryAdapter.TYPE_FOOD -> 1
                else -> spanCount(context)
            }
            ViewMode.SEARCH -> 1
        }
    }

    override fun initPickupDeliverySwitcher() {
        pdSwitcher.initialize()
    }

    override fun bindBasket(basket: Basket) {
        basketButton.bindBasket(basket)
    }

    /**
     * Captures the first visible position before replacing the layout manager, then detaches and
     * reattaches the same adapter so every item is laid out again with the new span count, and
     * scrolls back to that position.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val adapter = menuRecycler.getAdapter()
        val position: Int = (layoutManager?.findFirstVisibleItemPosition() ?: 0)
        menuRecycler.setAdapter(null)
        menuRecycler.setAdapter(adapter)
        setupLayoutManager()
        menuRecycler.scrollToPosition(position)
        updateHeaderVisibility()
        specialOfferAdapter?.notifyDataSetChanged()
    }

    /**
     * Reads the keys written by onSaveInstanceState; a missing or unreadable mode falls back to
     * MENU. The mode is applied before the parent restores its own state from the nested bundle.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable) {
        var state = parcelable
        // A state that is not a Bundle goes to the parent unchanged.
        if (state is Bundle) {
            viewMode = state.getSerializable("state") as? ViewMode ?: ViewMode.MENU

            if (viewMode == ViewMode.SEARCH) {
                searchView.setExpanded(true)
            }

            applyViewMode()

            val superState = state.getParcelable<Parcelable>("superState")
            if (superState != null) {
                state = superState
            }
        }
        super.onRestoreInstanceState(state)
    }

    /**
     * Wraps the parent state in a Bundle next to the current mode, so search mode survives
     * recreation.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putSerializable("state", viewMode)
        bundle.putParcelable("superState", super.onSaveInstanceState())
        return bundle
    }

    override fun setOffersAdapter(specialOfferAdapter: SpecialOfferAdapter) {
        specialOfferRecycler.adapter = specialOfferAdapter
        this.specialOfferAdapter = specialOfferAdapter
        updateHeaderVisibility()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs once after the children exist, so everything that needs the lazily found views is
        // set up here, including the toolbar items used later by setDeliveryInfoAction.
        appBarLayout.setBackgroundColor(colorAttr(context, R.attr.colorToolbar))
        // Adds bottom padding while the basket button is visible so the last items can scroll
        // clear of it, and removes it when the button hides.
        basketButton.setVisibleListener { visible ->
            val bottomPadding =
                if (visible) dimenPx(context, R.dimen.bottom_button_height_with_spacing) else 0
            menuRecycler.setPadding(
                menuRecycler.paddingLeft,
                menuRecycler.paddingTop,
                menuRecycler.paddingRight,
                bottomPadding
            )
        }
        setupSearchListeners()

        specialOfferRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val offersMargin = dimenPx(context, R.dimen.special_offer_spacing)
        specialOfferRecycler.addItemDecoration(
            ItemSpacingDecoration(0, 0, 0, offersMargin)
        )
        setupToolbar()
    }

    override fun getToolbar(): FSToolbar = menuToolbar

    /**
     * A no-op if called before onFinishInflate has created the toolbar item or after clear has
     * dropped it.
     */
    override fun setDeliveryInfoAction(listener: () -> Unit) {
        deliveryInfoButton?.setClickListener(listener)
    }

    override fun showLoading() {}

    override fun setBasketClickAction(listener: () -> Unit) {
        basketButton.setOnClickListener(ClickCallbackListener(listener))
    }

    /**
     * Returns false when no menu adapter is set, so "no adapter yet" is not reported as an empty
     * menu.
     */
    override fun isMenuEmpty(): Boolean {
        val adapter = menuAdapter
        return adapter != null && isAdapterEmpty(adapter)
    }

    /**
     * The offer strip shows only when offers are enabled, the offer adapter has items and search
     * is hidden; the divider shows only in search with at least one label.
     */
    override fun updateHeaderVisibility() {
        val offers = specialOffersEnabled() && !isListEmpty() && !isSearchShown()
        specialOfferRecycler.setVisible(offers)
        val labels = labelsAdapter
        val divider = isSearchShown() && labels != null && !isAdapterEmpty(labels)
        headerDivider.setVisible(divider)
    }

    override fun createMacrosHeader(macros: Macros): HeaderMacrosView {
        val headerView : HeaderMacrosView = HeaderMacrosView.create(context)
        headerView.bindMacros(macros, true)
        return headerView
    }

    override fun setRefresh(enable: Boolean) {
        refreshView.isRefreshing = enable
    }

    override fun hideLoading() {
        refreshView.isRefreshing = false
    }

    override fun showError() {
        menuRecycler.hide()
        menuError.show()
    }

    override fun setPullToRefreshAction(listener: () -> Unit) {
        refreshView.setOnRefreshListener(RefreshCallbackListener(listener))
    }

    override fun setSearchExpanded(show: Boolean) {
        searchView.setExpanded(show)
    }

    /**
     * A null adapter is ignored and the previous one stays. In search mode the adapter is only
     * stored; applyViewMode puts it on the recycler when the menu returns.
     */
    override fun setMenuAdapter(adapter: CategoryAdapter?) {
        if (adapter == null) return
        this.menuAdapter = adapter
        if (viewMode == ViewMode.MENU)
            menuRecycler.setAdapter(menuAdapter)
        setupLayoutManager()
        menuRecycler.setItemAnimator(null)
        // Removing old listeners first keeps repeated calls from stacking several scroll
        // listeners.
        menuRecycler.clearOnScrollListeners()
        menuRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When the user starts dragging the search results while typing, the keyboard is
                // dismissed so more results fit on screen.
                if (viewMode == ViewMode.SEARCH && newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                    searchView.editView.isFocused) {
                    searchView.editView.clearFocus()
                    searchView.editView.hideKeyboard()
                }
            }
        })

        // The category button follows the adapter's banners: it appears when a banner is shown and
        // disappears when it is hidden.
        adapter.setListener(object: BannerListener {
            override fun onShow() {
                categoryButton?.setVisible(true)
            }

            override fun onHide() {
                categoryButton?.setVisible(false)
            }
        })
    }

    /**
     * True when no offer adapter is set or it has no items.
     */
    fun isListEmpty(): Boolean {
        return specialOfferAdapter == null || specialOfferAdapter?.itemCount!! <= 0
    }

    override fun isSearchShown(): Boolean {
        return searchView.isShown
    }

    /**
     * Detaches adapters and listeners so the view holds no callbacks into its caller; the toolbar
     * items are removed as well.
     */
    override fun clear() {
        menuAdapter?.setListener(null)
        menuAdapter = null
        searchAdapter = null
        menuRecycler.setAdapter(null)
        specialOfferAdapter = null
        specialOfferRecycler.setAdapter(null)
        menuToolbar.clearItems()
        refreshView.setOnRefreshListener(null)
        basketButton.setOnClickListener(null)
        deliveryInfoButton = null
    }

    /**
     * Inflates and binds a fresh header view on every read, so each access returns a new instance
     * built from the current delivery settings.
     */
    override val headerView : HeaderMenuView
        get() {
            val info = createHeaderInfo()
            val headerView = LayoutInflater.from(context)
                .inflate(R.layout.header_menu_view, null) as HeaderMenuView
            headerView.bind(info)
            headerView.setIsHeaderView(false)
            return headerView
        }

    /**
     * Uses the pickup lead time in pickup mode and the delivery time otherwise. Up to 90 gives
     * "<n> <minute>"; 3000 gives floor(3000/1440) = 2 and a plural day text; 150 gives 0 days and
     * falls through to hours and minutes, 2 and 30 in integer arithmetic.
     */
    private val timeDelivery: String
        get() {
            val minuteString = stringRes(R.string.header_menu_minute)
            val time = if(AppSettings.isPickupMode) {
                DeliveryLeadTime.leadTimeMinutes()
            } else {
                DeliveryConditions.deliveryMinutes()
            }
            return if (time <= 90)
                "$time $minuteString"
            else {
                val days = floor((time / 1440.toDouble())).roundToInt()
                if (days > 0) {
                    return pluralRes(R.plurals.plurals_days_few, days, days)
                }
                val hourString = stringRes(R.string.header_menu_hour)
                "${time / 60} $hourString ${time % 60} $minuteString"
            }
        }

    /**
     * In pickup mode the minimum order comes from the regional pickup settings, or 0.0 when they
     * are missing; otherwise it comes from the delivery conditions.
     */
    private fun createHeaderInfo(): MenuHeaderInfo {
        val pickupMode = AppSettings.isPickupMode
        val regionalSettings = OrderPreferences.regionalSettings
        val minimalPrice = if (pickupMode) regionalSettings?.pickupSettings?.minSum ?: 0.0 else DeliveryConditions.minSum()
        val payVisible = !AppMode.APP_BUILD_MODE.isUzbekEnable
        val freeDeliveryPrice = DeliveryConditions.freeDeliverySum()
        val deliveryPrice = DeliveryConditions.deliveryPrice().roundPrice()
        val deliveryFree = DeliveryConditions.isFreeDelivery()
        return MenuHeaderInfo(
            minimalPrice,
            pickupMode,
            timeDelivery,
            payVisible,
            if (deliveryFree) stringRes(R.string.general_free) else deliveryPrice.toString(),
            !pickupMode,
            freeDeliveryPrice,
            freeDeliveryPrice > 0 && !deliveryFree && !pickupMode
        )
    }

    override fun notifyItemsChanged() {
        menuAdapter?.notifyDataSetChanged()
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * Remembers the first visible item and its pixel position before replacing the items, so the
     * list can be kept still after the change.
     */
    override fun updateItems(items: List<CategoryFood>, updateSearchItems: Boolean) {
        val oldItemCount: Int = menuAdapter?.getItemCount() ?: 0
        val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val firstView = layoutManager?.findViewByPosition(first)
        menuAdapter?.setItems(items)
        val newItemCount: Int = menuAdapter?.getItemCount() ?: 0
        // For example, with 10 old items, 11 new ones and item 4 at the top, the target is 5, the
        // same item moved down by one insertion.
        val newOffset: Int = first + (newItemCount - oldItemCount)
        val topMargin: Int = (firstView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        // Pixel offset of that view below the list's content start, ignoring its top margin and
        // the recycler padding, so scrollToPositionWithOffset puts it back at the same height.
        val offset: Int = (firstView?.top ?: 0) - topMargin - menuRecycler.paddingTop
        // Keep the first visible item in place when only a few items were inserted above it.
        if (newOffset >= 0) {
            // Only differences below 2 are applied, which includes removals; larger insertions and
            // search mode leave the scroll position alone.
            if (viewMode != ViewMode.SEARCH && newItemCount - oldItemCount < 2) {
                layoutManager?.scrollToPositionWithOffset(newOffset, offset)
            }
        }

        if (updateSearchItems) {
            updateFoods(items)
        }
        // The category button is shown only when the menu has banners and search is hidden.
        categoryButton?.setVisible(menuAdapter?.hasBanners() == true && !isSearchShown())
    }

    /**
     * Rebuilds allFoods from the current branch data, or empties it when there is none, resets the
     * result to all foods and reapplies any typed query.
     */
    private fun updateFoods(items: List<CategoryFood>) {
        allFoods.clear()
        val rest = currentBranchData()
        val allFoods = rest?.getItems()?.toList() ?: emptyList()
        this.allFoods.addAll(allFoods)
        filteredFoods.clear()
        filteredFoods.addAll(this.allFoods)
        searchAdapter?.notifyDataSetChanged()

        if (searchView.query.isNotEmpty()) {
            filterBySearchQuery(searchView.query)
        }
    }

    /**
     * Fills the shared lists first so the new adapter starts with every food visible.
     */
    override fun createSearchAdapter(listener: FoodItemView.FoodItemListener, items: List<CategoryFood>, favoriteRepository: MenuOptions, basket: Basket) {
        updateFoods(items)
        this.searchAdapter = SearchAdapter(listener, filteredFoods, favoriteRepository, basket)
    }

    override fun hideError() {
        menuRecycler.show()
        menuError.hide()
    }

    /**
     * A non-empty query clears the label selection, so text search and label filter never apply
     * together.
     */
    private fun setupSearchListeners() {
        searchView.setOnQueryTextChanged { query ->
            if (query.isNotEmpty()) {
                labelsAdapter?.clearSelection()
            }
            filterBySearchQuery(query)
        }
        searchView.setDividerVisible(false)
        // Expanding search hides the toolbar and the pickup/delivery switcher and changes mode;
        // collapsing restores them.
        searchView.setOnExpandedChanged { visible ->
            setSearchMode(visible)

            menuToolbar.setVisible(!visible)
            pdSwitcher.setVisible(!visible)
        }
    }

    private fun applyViewMode() {
        when (viewMode) {
            // Stores the app bar offset and the menu scroll position before the search adapter
            // replaces the menu adapter, and turns off pull-to-refresh so a refresh cannot start
            // while results are shown.
            ViewMode.SEARCH -> {
                appBarOffset = appBarLayout.behaviorOf()?.topAndBottomOffset ?: 0
                val labels = labelsAdapter?.labels
                // The label row is shown only when labels exist and the list has elements.
                val labelsVisible = labels != null && hasElements(labels)
                searchLabelsRecycler.setVisible(labelsVisible)
                firstVisiblePosition =
                    (menuRecycler.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                menuRecycler.adapter = searchAdapter
                menuRecycler.scrollToPosition(0)
                refreshView.isEnabled = false
                refreshView.isRefreshing = false
            }
            ViewMode.MENU -> {
                // Puts back the values saved on entering search, so the menu reopens where the
                // user left it.
                val behavior = appBarLayout.behaviorOf()
                behavior?.topAndBottomOffset = appBarOffset
                searchLabelsRecycler.hide()
                menuRecycler.adapter = menuAdapter
                menuRecycler.scrollToPosition(firstVisiblePosition)
                refreshView.isEnabled = true
            }
        }
        updateHeaderVisibility()
    }

    private fun setSearchMode(show: Boolean) {
        viewMode = if (show) ViewMode.SEARCH else ViewMode.MENU
        applyViewMode()
    }

    /**
     * Queries shorter than two characters show every food. Longer ones match name or description
     * as substrings after lowercasing with Locale.US, so matching does not depend on the device
     * locale; "ro" matches a name containing "Roll".
     */
    fun filterBySearchQuery(query: String?) {
        filteredFoods.clear()

        if (query.isNullOrEmpty() || query.length < 2) {
            filteredFoods.addAll(allFoods)
        } else {
            val lowerCaseQuery = query.lowercase(Locale.US)
            val filtered = allFoods.filter { food ->
                food.name.lowercase(Locale.US).contains(lowerCaseQuery) ||
                food.description.lowercase(Locale.US).contains(lowerCaseQuery)
            }
            filteredFoods.addAll(filtered)
        }
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * A null list is ignored and the current labels stay. The adapter, layout manager and spacing
     * decoration are created only on the first call, so repeated calls do not add decorations;
     * later calls only replace the labels.
     */
    override fun showLabels(labels: List<Label>?) {
        if (labels == null) {
            return
        }
        if (labelsAdapter == null) {
            labelsAdapter = LabelsAdapter(::filterFoodsByLabel)
            searchLabelsRecycler.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            searchLabelsRecycler.adapter = labelsAdapter
            searchLabelsRecycler.setItemAnimator(null)
            val margin = resources.getDimensionPixelOffset(R.dimen.spacing_big_half)
            searchLabelsRecycler.addItemDecoration(
                ItemSpacingDecoration(margin, 0, 0, margin)
            )
        }
        labelsAdapter?.setLabels(labels)
    }

    /**
     * Clears the text query first so the label result is not mixed with a text filter; a null
     * label, meaning no selection, shows every food.
     */
    private fun filterFoodsByLabel(label: Label?) {
        searchView.query = ""

        filteredFoods.clear()
        if (label == null) {
            filteredFoods.addAll(allFoods)
        } else {
            filteredFoods.addAll(allFoods.filter { it.labels.contains(label) })
        }
        searchAdapter?.notifyDataSetChanged()
    }

    override fun resetLoadState() {
        menuAdapter?.resetLoad()
    }

    override fun refreshPickupDeliverySwitcher() {
        pdSwitcher.refresh()
    }

}
