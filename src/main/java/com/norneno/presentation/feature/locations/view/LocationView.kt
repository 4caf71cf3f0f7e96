/*
 * Shows a three-row country, city and district picker over a swipe-to-refresh list, and handles
 * its loading and error states. bindLocations takes a freshly loaded response, re-finds the stored
 * selection in it and builds the three title models. Picking a country resets city and district,
 * and picking a city resets district. Each level with exactly one option is picked on its own, and
 * list screens open only when a pick was clicked. saveSelection writes the choice to AppSettings,
 * first wiping cache and session when the zone differs from the stored one.
 */
package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.LocationTitleModel
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.navigation.handleResult
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.titlelist.TitleListView

import app.core.analytics.events.EventLogger
import app.core.data.settings.AppSettings
import app.core.data.cache.CacheManager
import app.core.data.session.store.cleanup.SessionCleaner.clean as clearSession
import app.core.extensions.appRouter
import app.core.extensions.bindView as findViewLazy
import app.core.extensions.getAccentColor as getPrimaryColor
import app.core.extensions.getString
import app.core.extensions.hide
import app.common.extensions.isNotNullOrEmpty
import app.core.extensions.show
import app.core.extensions.showMessageDialog as showConfirmDialog
import app.core.extensions.showMessageDialog
import app.core.ui.screens.locations.base.NavigationFragment
import app.core.ui.screens.locations.list.mapper.findCity
import app.core.ui.screens.locations.list.mapper.findCountry
import app.core.ui.screens.locations.list.mapper.findDistrict
import app.core.ui.screens.locations.list.mapper.toCityItem
import app.core.ui.screens.locations.list.mapper.toCountryItem
import app.core.ui.screens.locations.list.mapper.toDistrictItem
import app.core.ui.base.dialog.addOkButton as positiveButton

import javax.inject.Inject

class LocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LoadingView {
    /**
     * Filled by the app component in init, so it is set before any click handler reads it.
     */
    @Inject
    lateinit var basket: Cart

    private val locationError by findViewLazy<View>(R.id.locationError)
    private val progressView by findViewLazy<LoadingView>(R.id.locationProgress)
    private val locationTitle by findViewLazy<TitleListView>(R.id.locationList)
    private val refreshView by findViewLazy<SwipeRefreshLayout>(R.id.locationRefresh)

    /**
     * Kept so the choose methods can open list screens after binding; they return early while it
     * is null.
     */
    private var locationsResponse: LocationsResponse? = null
    /**
     * Read once in init and never updated here, so every later comparison is against the values
     * present when the view was built.
     */
    private var savedCountry: Country? = null
    private var savedCity: City? = null
    private var savedDistrict: District? = null

    /**
     * The three title models are the same objects handed to locationTitle; setters change them in
     * place, and refreshAll makes the change visible.
     */
    private var countryTitle: LocationTitleModel? = null
    private var cityTitle: LocationTitleModel? = null
    private var districtTitle: LocationTitleModel? = null

    private var viewState: LocationViewState
    private var errorListener: ((String) -> Unit)? = null
    private var completionListener: (() -> Unit)? = null

    private var selectedCountry: Country? = null
    private var selectedCity: City? = null
    private var selectedDistrict: District? = null
    /**
     * When null, no result callback is registered, yet the list screen is still opened.
     */
    var fragment: NavigationFragment? = null

    init {
        App.getInstance().getAppComponent().inject(this)

        with(AppSettings) {
            savedCountry = getSavedCountry()
            savedCity = getSavedCity()
            savedDistrict = getSavedDistrict()
        }
        // Only a fully stored selection counts as an earlier run; one missing level makes this
        // FIRST_START, which updateViewState never replaces.
        viewState = if (savedCountry != null && savedCity != null && savedDistrict != null) {
            LocationViewState.CHANGED_NOTHING
        } else {
            LocationViewState.FIRST_START
        }
        savedCountry?.let { selectedCountry = it }
        savedCity?.let { selectedCity = it }
        savedDistrict?.let { selectedDistrict = it }
    }

    fun setRefreshListener(listener: () -> Unit) {
        refreshView.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener(listener))
    }

    fun setCompletionListener(listener: () -> Unit) {
        completionListener = listener
    }

    fun setErrorListener(listener: (String) -> Unit) {
        errorListener = listener
    }

    fun bindLocations(locationsResponse: LocationsResponse) {
        this.locationsResponse = locationsResponse
        restoreSelection(locationsResponse)
        // A row is clickable only when it has more than one option; with zero or one there is
        // nothing to choose.
        val multipleCountries = (locationsResponse.countries?.size ?: 0) > 1
        val countryModel = LocationTitleModel(
            TextDataModelName.COUNTRY,
            R.string.location_country.getString(),
            selectedCountry?.let { it.flag?.plus(" ").orEmpty() + it.name },
            multipleCountries
        )
        countryTitle = countryModel
        val cityModel = LocationTitleModel(
            TextDataModelName.CITY,
            R.string.location_city.getString(),
            selectedCity?.name,
            (selectedCountry?.cityList?.size
                ?: 0) > 1
        )
        cityTitle = cityModel
        val districtModel = LocationTitleModel(
            TextDataModelName.DISTRICT,
            R.string.location_district.getString(),
            selectedDistrict?.name,
            (selectedCity?.districts?.size
                ?: 0) > 1
        )
        districtTitle = districtModel
        locationTitle.showItems(
            null,
            listOf(
                countryModel,
                cityModel,
                districtModel
            )
        )
        // Changing country or city asks to clear a non-empty cart first and runs the choice only
        // from the dialog's button; district changes skip that check.
        locationTitle.setClickListener {
            when (it) {
                TextDataModelName.COUNTRY ->
                    if (!basket.isCartEmpty()) showClearBasketDialog { chooseCountry() }
                    else chooseCountry()
                TextDataModelName.CITY ->
                    if (!basket.isCartEmpty()) showClearBasketDialog { chooseCity() }
                    else chooseCity()
                TextDataModelName.DISTRICT -> chooseDistrict()
                else -> Unit
            }
        }

        // Auto-pick runs only for exactly one country and no restored city. For example, with one
        // country holding one city with one district, the chain selectCountry, chooseCity,
        // selectCity and chooseDistrict picks all three with clicked false and ends in the
        // auto-choose dialog.
        if (multipleCountries) return
        if (locationsResponse.countries?.size != 1) return
        if (selectedCity != null) return
        val country = selectedCountry ?: locationsResponse.countries?.get(0)
        selectCountry(country, false)
    }

    // Looks the current selection up again in the freshly loaded locations
    private fun restoreSelection(locationsResponse: LocationsResponse) {
        // Countries are matched by zone, cities and districts by id, so the selection points at
        // objects from the new response; any level without a match becomes null, and so do the
        // levels below it.
        selectedCountry =
            locationsResponse.countries?.find { it.zone == selectedCountry?.zone }
        selectedCity = selectedCountry?.cityList?.find { selectedCity?.id == it.id }
        selectedDistrict = selectedCity?.districts?.find { selectedDistrict?.id == it.id }
    }

    private fun showClearBasketDialog(action: () -> Unit) {
        // The action runs only through DialogConfig, so declining the dialog leaves the selection
        // unchanged.
        context.showConfirmDialog(R.string.location_clear_basket_dialog, block = DialogConfig(action))
    }

    private fun chooseCountry() {
        val response = locationsResponse ?: return
        val title = R.string.location_country.getString()
        val items = response.countries?.map { it.toCountryItem() }.orEmpty()
        // The same request key goes to the callback and to the screen, which ties the returned
        // name to the country lookup.
        fragment?.handleResult("REQUEST_COUNTRY") {
            val name = it as? String ?: return@handleResult
            val country = findCountry(name, response.countries)
            selectCountry(country)
        }
        appRouter.navigateTo(AppScreens.locationListScreen(title, ArrayList(items), "REQUEST_COUNTRY"), false)
    }

    /**
     * clicked is false only from bindLocations; it passes down so that levels with several options
     * do not open a list on their own.
     */
    private fun selectCountry(country: Country?, clicked: Boolean = true) {
        if (country == null) return
        EventLogger.logCountryChosen()
        selectedCountry = country
        // Logs before the city list is read, so a country with no cities is reported and the
        // cascade below then does nothing.
        reportEmptyCities()
        countryTitle?.locationName = country.flag?.plus(" ").orEmpty() + country.name
        // Lower levels are cleared and made clickable again because they belonged to the previous
        // country.
        selectedCity = null
        cityTitle?.locationName = null
        cityTitle?.enableClick = true
        selectedDistrict = null
        districtTitle?.locationName = null
        districtTitle?.enableClick = true
        locationTitle.refreshAll()
        chooseCity(clicked)
    }

    // A single city is picked automatically, otherwise the list opens on a click
    private fun chooseCity(clicked: Boolean = true) {
        // Falls back to the stored country when nothing is selected in this session.
        val country = selectedCountry ?: savedCountry
        if (country == null) {
            errorListener?.invoke(R.string.location_chose_country_first.getString())
            return
        }

        val cities = country.cityList
        // With one city the row is locked and isOneCity is set, so the district step shows the
        // auto-choose dialog instead of finishing silently.
        if (cities != null && cities.size == 1) {
            cityTitle?.enableClick = false
            selectCity(country.cityList?.get(0), isOneCity = true, clicked = clicked)
        } else if (clicked) {
            cityTitle?.enableClick = true
            val title = R.string.location_city.getString()
            val items = country.cityList?.map { it.toCityItem() }.orEmpty()
            fragment?.handleResult("REQUEST_CITY") {
                val name = it as? String ?: return@handleResult
                val city = findCity(name, country.cityList)
                selectCity(city)
            }
            appRouter.navigateTo(AppScreens.locationListScreen(title, ArrayList(items), "REQUEST_CITY"), false)
        }
    }

    private fun selectCity(city: City?, isOneCity: Boolean = false, clicked: Boolean = true) {
        if (city == null) return
        EventLogger.logCityChosen()
        selectedCity = city
        cityTitle?.locationName = city.name
        selectedDistrict = null
        // Enabled only for more than one district, matching the rule used in bindLocations.
        districtTitle?.enableClick = (city.districts?.size ?: 0) > 1
        districtTitle?.locationName = null
        locationTitle.refreshAll()
        chooseDistrict(isOneCity, city, clicked)
    }

    // A single district is picked automatically, otherwise the list opens on a click
    private fun chooseDistrict(isOneCity: Boolean = false, city: City? = null, clicked: Boolean = true) {
        // Falls back to the stored city, like chooseCity does for the country.
        val currentCity = selectedCity ?: savedCity

        if (currentCity == null) {
            errorListener?.invoke(R.string.location_chose_city_first.getString())
            return
        }

        val districts = currentCity.districts

        if (districts != null && districts.size == 1) {
            districtTitle?.enableClick = false
            val district = currentCity.districts?.get(0)
            selectDistrict(district)
            // When the city was also auto-picked, completion waits for the dialog's OK button;
            // otherwise it fires at once. With several districts and clicked false, neither
            // happens.
            if (isOneCity) showAutoChooseDialog(city, district?.name)
            else completionListener?.invoke()
        } else if (clicked) {
            districtTitle?.enableClick = true

            val title = R.string.location_district.getString()
            val items = currentCity.districts?.map { it.toDistrictItem() }.orEmpty()
            fragment?.handleResult("REQUEST_DISTRICT") {
                val name = it as? String ?: return@handleResult
                val district = findDistrict(name, currentCity.districts)
                selectDistrict(district)
                // A district picked from the list always completes the flow.
                completionListener?.invoke()
            }
            appRouter.navigateTo(AppScreens.locationListScreen(title, ArrayList(items), "REQUEST_DISTRICT"), false)
        }
    }

    private fun showAutoChooseDialog(city: City?, districtName: String?) {
        // The string resource must have two placeholders, in the order city name then district
        // name; either may print as null.
        val message = String.format(R.string.locations_auto_choose.getString(), city?.name, districtName)

        context.showMessageDialog(message, false) {
            positiveButton {
                completionListener?.invoke()
            }
        }
    }

    private fun selectDistrict(district: District?) {
        if (district == null) return
        EventLogger.logDistrictChosen()
        // Fills missing upper levels from storage so that saving after a district-only change
        // keeps a full selection.
        if (selectedCountry == null) selectedCountry = savedCountry
        if (selectedCity == null) selectedCity = savedCity
        selectedDistrict = district
        districtTitle?.locationName = district.name
        locationTitle.refreshAll()
    }

    fun saveSelection() {
        // Reads the zone already stored before the three writes below run.
        clearOnZoneChange(selectedCountry)
        with(AppSettings) {
            saveCountry(selectedCountry)
            saveCity(selectedCity)
            saveDistrict(selectedDistrict)
        }
    }

    private fun clearOnZoneChange(selectedCountry: Country?) {
        val oldZone = AppSettings.getSavedZone()
        // A null selection has a null zone, so it clears the session whenever a zone was stored
        // before.
        if (selectedCountry?.zone != oldZone) clearSessionData()
    }

    private fun clearSessionData() {
        // Only a NullPointerException is caught and logged; any other exception still reaches the
        // caller.
        try {
            CacheManager.clearAll()
            clearSession()
        } catch (ex: NullPointerException) {
            ErrorLogger.log(ex)
        }
    }

    fun hasTitleViews() = locationTitle.views.isNotEmpty()

    /**
     * Checks the stored values from construction, not the current picks.
     */
    fun isSelectionComplete() =
        savedCountry != null && savedCity != null && savedDistrict != null

    /**
     * The district is not compared, so changing only the district returns false.
     */
    fun hasSelectionChanged() =
        savedCountry != selectedCountry || savedCity != selectedCity

    override fun showLoading() {
        // While the swipe spinner runs, the separate progress view stays hidden, so only one
        // indicator shows.
        if (!refreshView.isRefreshing) {
            progressView.showLoading()
        }
    }

    override fun hideLoading() {
        // Stops whichever indicator started, since either one may be running.
        if (refreshView.isRefreshing) {
            refreshView.isRefreshing = false
        }
        progressView.hideLoading()
    }

    fun getLocationViewState(): LocationViewState {
        updateViewState()
        return viewState
    }

    /**
     * The first difference wins, from country down: a changed country reports CHANGED_COUNTY even
     * if the city and district changed too.
     */
    private fun updateViewState() {
        if (viewState == LocationViewState.FIRST_START) return
        viewState = when {
            savedCountry != selectedCountry -> LocationViewState.CHANGED_COUNTY
            savedCity != selectedCity -> LocationViewState.CHANGED_CITY
            savedDistrict != selectedDistrict -> LocationViewState.CHANGED_DISTRICT
            else -> LocationViewState.CHANGED_NOTHING
        }
    }

    fun showLocationError() {
        locationError.show()
        locationTitle.hide()
    }

    fun showLocationContent() {
        locationError.hide()
        locationTitle.show()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applied after inflation because the refresh view is a child that only exists once the
        // layout has been inflated.
        refreshView.setColorSchemeColors(context.getPrimaryColor())
    }

    private fun reportEmptyCities() {
        val country = selectedCountry ?: return
        // Both a null and an empty city list count as empty and are logged.
        if (country.cityList.isNotNullOrEmpty()) return

        val timestamp = locationsResponse?.timestamp
        val zone = R.string.point_zone.getString()
        val chainId = context.resources.getInteger(R.integer.point_chain_id)
        // The error is only logged, not thrown, so the flow goes on with an empty city level.
        ErrorLogger.log(IllegalArgumentException("Empty cities zone = $zone countryName = ${country.name} chainId = $chainId requestTimestamp = $timestamp"))
    }
}
