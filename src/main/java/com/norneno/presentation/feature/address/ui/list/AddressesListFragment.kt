/*
 * Lists the client's delivery addresses. onResume requests them with the cached session id each
 * time the fragment resumes, so returning from the details screen shows any change. showAddresses
 * then rebuilds the rows from scratch. Each row opens the details screen for its address, and the
 * add button opens it with null for a new one.
 */
package com.norneno.presentation.feature.address.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.data.cache.CacheManager
import app.core.extensions.hide
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.extensions.showMessageDialog
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.AddressesRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.toolbar.FSToolbar

/** The client's delivery addresses, loaded each time the list shows again (a saved address comes back to it); a tap opens one, the button adds one. */
class AddressesListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_addresses, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.addressesToolbar).setNavigationClickListener { getRouter().back() }
        view.findViewById<View>(R.id.addressesAdd).setOnClickListener {
            getRouter().navigateTo(AppScreens.addressDetailsScreen(null), false)
        }
    }

    override fun onResume() {
        super.onResume()
        // If there is no view, nothing is requested.
        val view = view ?: return
        // The progress view shows for every reload, and either callback hides it.
        val progress = view.findViewById<View>(R.id.addressesProgress).apply { show() }
        NorneNoController(view.context.applicationContext).execute(
            AddressesRequest(CacheManager.sessionId),
            ApiRequest<AddressesResponse>().apply {
                onSuccess {
                    progress.hide()
                    // Null data is treated as an empty list and shows the empty state.
                    showAddresses(view, it.data.orEmpty())
                }
                onError {
                    progress.hide()
                    // On failure, the rows shown before stay as they were.
                    view.context.showMessageDialog(it)
                }
            })
    }

    private fun showAddresses(view: View, addresses: List<Address>) {
        // The empty hint shows only for zero addresses and hides otherwise.
        view.findViewById<View>(R.id.addressesEmpty).setVisible(addresses.isEmpty())
        val list = view.findViewById<LinearLayout>(R.id.addressesList)
        // Cleared first, because each resume rebuilds the list and would otherwise stack duplicate
        // rows.
        list.removeAllViews()
        addresses.forEach { address ->
            val row = layoutInflater.inflate(R.layout.item_address, list, false) as TextView
            // Name and address string go on separate lines, dropping null or empty parts. For
            // example, name "Home" with an empty address string gives just "Home".
            row.text = listOfNotNull(address.name, address.addressString).filter { it.isNotEmpty() }.joinToString("\n")
            // An address without a type gets the HOME icon.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds((address.type ?: AddressType.HOME).iconRes, 0, 0, 0)
            row.setOnClickListener { getRouter().navigateTo(AppScreens.addressDetailsScreen(address), false) }
            list.addView(row)
        }
    }

    companion object {
        fun newInstance() = AddressesListFragment()
    }
}
