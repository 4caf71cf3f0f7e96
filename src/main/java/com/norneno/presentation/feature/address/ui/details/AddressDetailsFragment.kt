/*
 * Edits one address kept in the arguments under "address", which is null for a new one. That value
 * sets the title and fills the form, whose rows are the regional settings' ADDRESS group. The map
 * icon opens geo search. The address it returns replaces the argument and refills the form, so the
 * next map opening starts from it. Saving sends the form's address with the cached session id and
 * goes back. The arguments bundle is the state shared by onViewCreated, the result listener and
 * openMap.
 */
package com.norneno.presentation.feature.address.ui.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.data.cache.CacheManager
import app.core.extensions.showMessageDialog
import app.core.presentation.features.geo.location.GeoLocationFragment
import app.core.storage.prefs.OrderPreferences
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.SendAddressRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.navigation.FSResultHandler
import com.norneno.presentation.base.navigation.ResultListener
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import com.norneno.presentation.feature.address.view.AddressDetailsView
import com.norneno.presentation.feature.geosearch.model.GeoStartType

/** A new or an existing address: [AddressDetailsView] with the address fields of the settings; saving sends it and goes back. */
class AddressDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_address_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val details = view as AddressDetailsView
        // Null for a new address, since newInstance(null) stores a null value under the key.
        val address = arguments?.getParcelable<Address>("address")
        view.findViewById<FSToolbar>(R.id.addressDetailsToolbar).apply {
            // A new address, or one with a null or empty name, gets the generic title; otherwise
            // the address's own name is the title.
            if (address?.name.isNullOrEmpty()) setTitle(R.string.address_new) else setTitle(address?.name.orEmpty())
            setNavigationClickListener { getRouter().back() }
            addItem(ToolbarIconItem().apply {
                setIconRes(R.drawable.ic_mappin, R.string.button_map)
                clickListener = { openMap() }
            })
        }
        // The result is written into the arguments, so openMap reads it next and it outlives this
        // view. The view is looked up when the result arrives; with no view, only the arguments
        // change.
        FSResultHandler.handleResult(GeoLocationFragment.RESULT_ADDRESS, this, object : ResultListener {
            override fun onResult(result: Any) {
                requireArguments().putParcelable("address", result as Address)
                (this@AddressDetailsFragment.view as? AddressDetailsView)?.fillFields(result)
            }
        })
        // Missing regional settings or fields give an empty form rather than a crash.
        details.setItems(OrderPreferences.getRegionalSettings()?.fields.orEmpty().filter { it.group == PersonalFields.ADDRESS })
        address?.let(details::fillFields)
        // The first callback receives the address to save; the second receives a message to show
        // in a dialog.
        details.setCallbacks({ save(details, it) }, { view.context.showMessageDialog(it) })
    }

    /** The address found by search or on the map comes back as [GeoLocationFragment.RESULT_ADDRESS]. */
    private fun openMap() {
        val address = arguments?.getParcelable<Address>("address")
        // Coordinates are built only when isInitCoordinates holds; the two !! rely on that check
        // meaning latitude and longitude are non-null.
        val coordinates = address?.takeIf { it.isInitCoordinates() }?.let { GeoCoordinates(it.latitude!!.toDouble(), it.longitude!!.toDouble()) }
        // Known coordinates open the map on them; otherwise geo search starts in search mode. For
        // example, a new address (null) gives null coordinates and SEARCH.
        getRouter().navigateTo(AppScreens.geoSearchScreen(coordinates, if (coordinates == null) GeoStartType.SEARCH else GeoStartType.MAP, address), false)
    }

    private fun save(details: AddressDetailsView, address: Address) {
        // The loading state stays until one of the two callbacks hides it.
        details.showLoading()
        NorneNoController(details.context.applicationContext).execute(
            SendAddressRequest(CacheManager.sessionId, address),
            ApiRequest<SendAddressResponse>().apply {
                onSuccess {
                    details.hideLoading()
                    // The list screen requests addresses again in its onResume, so the saved
                    // address shows there after going back.
                    getRouter().back()
                }
                onError {
                    details.hideLoading()
                    // On error the screen stays open with the entered values, so saving can be
                    // tried again.
                    details.context.showMessageDialog(it)
                }
            })
    }

    companion object {
        fun newInstance(address: Address?) = AddressDetailsFragment().apply { arguments = bundleOf("address" to address) }
    }
}
