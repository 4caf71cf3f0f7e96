/*
 * Chains two backend calls. The first loads the about info for the selected pickup point, or for
 * the district when no pickup point is selected. The second loads the city's pickup points, and
 * the view stops loading and gets both results only after both calls succeed. A failure in either
 * call hides the loading and shows the message in a dialog, and the view's refresh callback runs
 * load again.
 */
package com.norneno.presentation.feature.about.presenter

import app.core.data.settings.AppSettings
import app.core.extensions.showMessageDialog
import com.norneno.data.dto.about.About
import com.norneno.data.ws.response.AboutResponse
import com.norneno.data.ws.response.PickupAddressesResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.AboutRequest
import com.norneno.domain.requests.PickupAddressesRequest
import com.norneno.presentation.feature.about.view.AboutViewImpl

/** Loads the restaurant's phone, schedule and text for the chosen district or pickup point, then the city's pickup points. */
class AboutPresenter(private val view: AboutViewImpl, private val controller: NorneNoController) {

    init {
        view.setRefreshCallback(::load)
    }

    fun load() {
        view.showLoading()
        val pickup = if (AppSettings.isPickupSelected()) AppSettings.getPickupAddress() else null
        // A selected pickup point sends only pickup_id; otherwise district_id goes with a null
        // pickup_id, and city_id is always sent.
        val request = AboutRequest(AppSettings.cityId, if (pickup == null) AppSettings.getDistrict()?.id else null, pickup?.id)
        controller.execute(request, ApiRequest<AboutResponse>().apply {
            onSuccess { loadPickups(it.data) }
            onError(::showError)
        })
    }

    private fun loadPickups(about: AboutResponse.Data?) {
        controller.execute(PickupAddressesRequest(AppSettings.cityId), ApiRequest<PickupAddressesResponse>().apply {
            onSuccess { response ->
                view.hideLoading()
                val pickups = response.pickupAddresses
                // A missing about payload still shows the screen, with an empty About and a null
                // phone and days.
                view.showAboutInfo(about?.about ?: About(null), about?.phone, about?.workTime?.days, pickups)
                view.showPickupAddresses(pickups)
            }
            onError(::showError)
        })
    }

    private fun showError(message: String) {
        view.hideLoading()
        view.context.showMessageDialog(message)
    }
}
