/*
 * Shows the countries and cities in a LocationsView that is the fragment's root. They load with
 * one request on open and again on each pull to refresh. Picking a city marks it in the view and
 * saves it. When the country or city changed and the basket holds items, a dialog asks before the
 * basket is emptied. After the choice is saved, the stored district's branch data is loaded, the
 * basket is checked against it and MainActivity opens the menu.
 */
package com.norneno.presentation.feature.location.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.ui.base.fragment.BaseFragment
import app.core.data.prefs.BranchPreferences
import app.core.extensions.showMessageDialog
import app.core.ui.base.dialog.addOkButton
import app.core.ui.base.dialog.negativeButton
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.params.RequestParams
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.locations.view.LocationsView
import com.norneno.presentation.feature.main.activity.MainActivity

/**
 * The city list screen (`locationSelectScreen()`): countries with their cities; a tap stores the city with its
 * first district (asking first when a full basket would be emptied), loads the branch data and opens the menu.
 */
class LocationSelectFragment : BaseFragment() {

    /**
     * Lives from onViewCreated to onDestroyView; once it is null, any later load or store sends
     * nothing.
     */
    private var controller: NorneNoController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_location_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = NorneNoController(requireContext().applicationContext)
        val locationsView = view as LocationsView
        view.findViewById<FSToolbar>(R.id.locationsToolbar).navigationClickListener = { getRouter().back() }
        locationsView.setRefreshListener { load(locationsView) }
        locationsView.setCityListener { city ->
            locationsView.selectCity(city)
            save(locationsView)
        }
        load(locationsView)
    }

    override fun onDestroyView() {
        // Running requests are cancelled as the views go away, and the controller is dropped so
        // nothing new is sent.
        controller?.cancelRequests()
        controller = null
        super.onDestroyView()
    }

    private fun load(locationsView: LocationsView) {
        locationsView.showLoading()
        controller?.execute(RequestParams(), ApiRequest<LocationsResponse>().apply {
            onSuccess {
                locationsView.hideLoading()
                locationsView.showLocations()
                locationsView.bindLocations(it)
                locationsView.autoSelectSingleCity(it)
            }
            onError {
                locationsView.hideLoading()
                locationsView.showError()
            }
        })
    }

    private fun save(locationsView: LocationsView) {
        // The choice is saved only inside MainActivity; elsewhere a tap only marks the city.
        val activity = activity as? MainActivity ?: return
        val state = locationsView.locationsViewState
        // Only a changed country or city counts as a zone change. An unchanged zone, or an empty
        // basket, stores without asking.
        val zoneChanged = state == LocationViewState.CHANGED_COUNTY || state == LocationViewState.CHANGED_CITY
        if (zoneChanged && !activity.basket.isCartEmpty) {
            activity.showMessageDialog(R.string.location_clear_basket_dialog) {
                addOkButton { store(locationsView, activity, true) }
                negativeButton()
            }
        } else {
            store(locationsView, activity, zoneChanged)
        }
    }

    private fun store(locationsView: LocationsView, activity: MainActivity, clearBasket: Boolean) {
        // The basket is cleared before the selection is saved and the branch data requested.
        if (clearBasket) activity.basket.clearAll()
        locationsView.saveSelection()
        // When no district is stored after saving, no request is made and the menu is not opened.
        val district = BranchPreferences.district ?: return
        locationsView.showLoading()
        controller?.execute(BranchDataRequest(district.id), ApiRequest<BranchDataResponse>().apply {
            onSuccess {
                locationsView.hideLoading()
                activity.basket.validateBasket(activity, it)
                // The menu opens only after the basket has been checked against the new branch
                // data; on error the user stays on this screen.
                activity.onLocationChosen(MenuTypeItem.MENU)
            }
            onError {
                locationsView.hideLoading()
                activity.showMessageDialog(it) { addOkButton() }
            }
        })
    }

    companion object {
        fun newInstance() = LocationSelectFragment()
    }
}
