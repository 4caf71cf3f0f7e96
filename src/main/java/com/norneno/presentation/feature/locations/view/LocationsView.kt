/*
 * Lets the user pick a country and a city from a LocationsResponse and saves the choice. The
 * selected fields hold the stored choice as a fixed baseline, while the current fields track what
 * the user picks. bindLocations matches the current fields against fresh data and builds the
 * adapter, which reports cities through notifyCitySelected. Comparing the two pairs of fields
 * drives hasChanges and the view state. saveSelection writes the current fields to
 * BranchPreferences, and it clears caches first when the zone differs.
 */
package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import com.norneno.presentation.utils.animation.NoChangeItemAnimator
import app.core.analytics.events.EventLogger
import app.core.data.prefs.BranchPreferences
import app.core.data.cache.CacheManager
import app.core.data.session.store.cleanup.SessionCleaner
import app.core.util.ContextUtils
import app.core.extensions.hide
import app.core.extensions.bindView as lazyFind
import app.core.extensions.show
import app.core.ui.feature.locations.adapter.LocationsAdapter

class LocationsView : RelativeLayout, LoadingView {
    private val errorView by lazyFind<View>(R.id.locationsError)
    private val toolbar by lazyFind<FSToolbar>(R.id.locationsToolbar)
    private val recyclerView by lazyFind<RecyclerView>(R.id.locationsRecycler)
    private val searchView by lazyFind<SearchView>(R.id.locationsSearch)
    private val progressView by lazyFind<LoadingView>(R.id.locationsProgress)
    private val refreshView by lazyFind<SwipeRefreshLayout>(R.id.locationsRefresh)
    /**
     * Loaded from BranchPreferences in the constructor and never reassigned afterwards, so it
     * stays the baseline for change detection.
     */
    private var selectedCountry: Country? = null
    private var selectedCity: City? = null
    private var viewState: LocationViewState = LocationViewState.FIRST_START

    /**
     * The working selection starts as a copy of the stored one and is changed by restoreSelection
     * and selectCity.
     */
    private var currentCountry: Country? = null
    private var currentCity: City? = null

    val locationsViewState: LocationViewState
        get() {
            updateViewState()
            return viewState
        }

    private var cityListener: ((City) -> Unit)? = null
    private var queryListener: ((String) -> Unit)? = null
    private var adapter: LocationsAdapter? = null
    private var response: LocationsResponse? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        selectedCountry = BranchPreferences.country
        selectedCity = BranchPreferences.city
        // The state is FIRST_START when either stored value is missing, and updateViewState never
        // moves away from that state during this view's lifetime.
        viewState = if (selectedCountry != null && selectedCity != null) {
            LocationViewState.CHANGED_NOTHING
        } else {
            LocationViewState.FIRST_START
        }
        selectedCountry?.let { currentCountry = it }
        selectedCity?.let { currentCity = it }
    }

    fun setRefreshListener(listener: () -> Unit) {
        refreshView.setOnRefreshListener(SwipeRefreshListener(listener))
    }

    override fun showLoading() {
        // While the pull-to-refresh spinner is active, the progress view is not shown as well, so
        // two indicators never appear at once.
        if (!refreshView.isRefreshing) {
            progressView.showLoading()
        }
    }

    override fun hideLoading() {
        if (refreshView.isRefreshing) {
            refreshView.isRefreshing = false
        }
        progressView.hideLoading()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshView.setColorSchemeColors(ContextUtils.getThemeColor(context))
        addSearch()
    }

    fun setCityListener(listener: (City) -> Unit) {
        cityListener = listener
    }

    fun setQueryListener(listener: (String) -> Unit) {
        queryListener = listener
    }

    private fun notifyCitySelected(city: City) {
        cityListener?.invoke(city)
    }

    fun showError() {
        errorView.show()
        recyclerView.hide()
    }

    fun showLocations() {
        errorView.hide()
        recyclerView.show()
    }

    fun bindLocations(locationsResponse: LocationsResponse) {
        response = locationsResponse
        // Matches the current fields against the new response, so matches become the response's
        // own objects and anything not found becomes null.
        restoreSelection(locationsResponse)
        adapter = LocationsAdapter(context, ::notifyCitySelected).apply {
            setData(locationsResponse.countries)
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.smoothScrollToPosition(0)
        recyclerView.itemAnimator = NoChangeItemAnimator()
    }

    fun autoSelectSingleCity(locationResult: LocationsResponse) {
        val countries = locationResult.countries
        val country = countries?.firstOrNull()
        val cities = country?.cityList
        if (countries?.size == 1 && cities?.size == 1) {
            // Fires only when there is exactly one country holding exactly one city; the selection
            // is posted 300 ms later through a Handler on the calling thread's looper.
            Handler().postDelayed({ notifyCitySelected(cities[0]) }, 300)
        }
    }

    fun hasLocationItems(): Boolean {
        return recyclerView.childCount != 0
    }

    private fun openSearch() {
        EventLogger.logSearchOpened()
        searchView.setExpanded(true)
    }

    private fun restoreSelection(locationsResponse: LocationsResponse) {
        // The country is matched by zone, so a null current country matches a country whose zone
        // is null. The city is then looked up by id only within the newly matched country, so if
        // no country matches, currentCity also becomes null.
        locationsResponse.countries?.find {
            it.zone == currentCountry?.zone
        }.also {
            currentCountry = it
        }
        currentCountry?.cityList?.find {
            currentCity?.id == it.id
        }.also {
            currentCity = it
        }
    }

    fun selectCity(city: City) {
        // Checks every country for an equal city. If several match, the last one wins; if none
        // match, the current fields stay unchanged.
        response?.countries?.forEach { country ->
            country.cityList?.find {
                it == city
            }?.let {
                currentCountry = country
                currentCity = it
            }
        }
    }

    private fun updateViewState() {
        if (viewState == LocationViewState.FIRST_START) {
            return
        }

        // A country change takes precedence, so if both the country and the city changed, the
        // state is CHANGED_COUNTY.
        viewState = when {
            selectedCountry != currentCountry -> LocationViewState.CHANGED_COUNTY
            selectedCity != currentCity -> LocationViewState.CHANGED_CITY
            else -> LocationViewState.CHANGED_NOTHING
        }
    }

    fun hasChanges(): Boolean {
        return selectedCountry != currentCountry || selectedCity != currentCity
    }

    fun hasSelection(): Boolean {
        return selectedCountry != null && selectedCity != null
    }

    fun saveSelection() {
        // Runs before the preferences are overwritten, so it compares against
        // BranchPreferences.zone as it was before this save.
        checkZoneChange(currentCountry)
        BranchPreferences.apply {
            country = currentCountry
            city = currentCity
            // The city's first district and first pickup address are stored as defaults; each is
            // null when the city or its list is missing.
            district = currentCity?.districts?.firstOrNull()
            pickupAddress = currentCity?.pickupAddresses?.firstOrNull()
            save()
        }
    }

    // Clears cached data when the chosen country lies in another zone than the stored one
    private fun checkZoneChange(country: Country?) {
        val cacheZone = BranchPreferences.zone
        val zone = country?.zone
        // This is also true when no zone was stored yet, or when the chosen country is null while
        // a zone is stored.
        if (zone != cacheZone) {
            try {
                CacheManager.clear()
                SessionCleaner.clean()
            } catch (exception: NullPointerException) {
                ErrorLogger.log(exception)
            }
        }
    }

    private fun addSearch() {
        val searchItem = ToolbarIconItem()
        searchItem.setIconRes(R.drawable.ic_action_search, R.string.menu_search_hint)
        searchItem.setClickListener { openSearch() }
        toolbar.addItem(searchItem)
        searchView.onQueryTextChanged = {
            adapter?.applyFilter(response?.countries, it)
        }
        searchView.onExpandedChanged = {
            adapter?.setData(response?.countries)
            if (!it) {
                toolbar.show()
            } else {
                toolbar.hide()
            }
        }
    }
}
