/*
 * attach wires the view's refresh, error and completion hooks and starts the first load. detach
 * clears a flag and cancels the controller's requests. Locations come from the backend, or from
 * DataManager's cached copy when the request fails. Saving runs in a fixed order: clear the basket
 * if needed, let the view store its selection, read the saved district back, fetch its branch
 * data, validate the basket against that data, then call onSaved. Every response callback checks
 * the attached flag first.
 */
package app.core.presentation.features.location.ui

import app.core.data.settings.AppSettings
import app.core.extensions.showMessageDialog
import app.core.ui.base.dialog.addOkButton
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.logging.ErrorLogger
import com.norneno.domain.params.RequestParams
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.feature.locations.view.LocationView

/**
 * The location screen's logic beyond the view: loads the locations, and once a district is chosen stores the
 * choice, empties the basket when the country or city changed, loads the district's branch data and reports.
 */
class LocationPresenter(
    private val view: LocationView,
    private val controller: NorneNoController,
    private val onSaved: () -> Unit
) {
    /**
     * attach never sets this back to true, so after detach every response is ignored even if
     * attach is called again.
     */
    private var attached = true

    fun attach() {
        view.setRefreshListener { loadLocations() }
        view.setErrorListener { showError(it) }
        view.setCompletionListener { saveLocation() }
        loadLocations()
    }

    fun detach() {
        attached = false
        controller.cancelRequests()
    }

    private fun loadLocations() {
        view.showLoading()
        controller.execute(RequestParams(), ApiRequest<LocationsResponse>().apply {
            onSuccess { if (attached) showLocations(it) }
            onError { message ->
                if (!attached) return@onError
                ErrorLogger.log(message)
                // A failed request still shows locations when a cached copy exists; the error view
                // appears only when there is none.
                val cached = DataManager.getLocations()
                if (cached != null) {
                    showLocations(cached)
                } else {
                    view.hideLoading()
                    view.showLocationError()
                }
            }
        })
    }

    private fun showLocations(response: LocationsResponse) {
        view.hideLoading()
        view.showLocationContent()
        view.bindLocations(response)
    }

    private fun saveLocation() {
        val state = view.getLocationViewState()
        // The basket is emptied only for a country or city change; any other state keeps it.
        if (state == LocationViewState.CHANGED_COUNTY || state == LocationViewState.CHANGED_CITY) {
            view.basket.clearAll()
        }
        view.saveSelection()
        // The district is read back from settings after saveSelection. If none is saved, saving
        // stops here without loading and without calling onSaved.
        val district = AppSettings.getSavedDistrict() ?: return
        view.showLoading()
        controller.execute(BranchDataRequest(district.id), ApiRequest<BranchDataResponse>().apply {
            onSuccess {
                if (!attached) return@onSuccess
                view.hideLoading()
                // The basket is checked against the new branch data before onSaved hands control
                // on.
                view.basket.validateBasket(view.context, it)
                onSaved()
            }
            onError {
                if (!attached) return@onError
                view.hideLoading()
                showError(it)
            }
        })
    }

    private fun showError(message: String) {
        view.context.showMessageDialog(message) { addOkButton() }
    }
}
