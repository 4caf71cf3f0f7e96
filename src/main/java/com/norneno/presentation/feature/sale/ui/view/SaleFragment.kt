/*
 * Shows the branch's special offers as sale cards. onViewCreated sets up the toolbar and list,
 * then uses branch data already held by DataManager. Only without it does the fragment request the
 * data for the stored district. Every path ends in show, which builds a fresh adapter and toggles
 * the empty label. Each offer is turned into a Sale by saleOf, which appends the work time to the
 * description.
 */
package com.norneno.presentation.feature.sale.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.prefs.BranchPreferences
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.sale.Sale
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.base.view.toolbar.FSToolbar

/** The sales: the visible special offers of the branch data as expandable cards. */
class SaleFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sale, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.sale_toolbar).setTitle(R.string.title_sales)
        view.findViewById<RecyclerView>(R.id.sale_list).layoutManager = LinearLayoutManager(view.context)
        val data = DataManager.getBranchData()
        // Cached branch data avoids a request; the network is used only when the cache is empty.
        if (data != null) show(data) else load()
    }

    private fun load() {
        // With no district stored, there is nothing to ask for, and the empty state is shown at
        // once.
        val districtId = BranchPreferences.district?.id ?: return show(null)
        NorneNoController(requireContext().applicationContext).execute(BranchDataRequest(districtId),
            ApiRequest<BranchDataResponse>().apply {
                onSuccess { show(it) }
                // A failed request shows the empty state and no error message.
                onError { show(null) }
            })
    }

    private fun show(data: BranchDataResponse?) {
        // The response may arrive after the view is destroyed; it is then dropped.
        val root = view ?: return
        // Null data or null offers give an empty list, which makes sale_empty visible.
        val sales = data?.specialOffers.orEmpty().map(::saleOf)
        root.findViewById<RecyclerView>(R.id.sale_list).adapter = SaleAdapter(sales)
        root.findViewById<View>(R.id.sale_empty).setVisible(sales.isEmpty())
    }

    /** The offer's card; its work time, when it has one, follows the description. */
    private fun saleOf(offer: SpecialOffer): Sale {
        // An offer without a non-blank work time is passed through unchanged as Sale(offer).
        val workTime = offer.timePeriod?.glued?.takeIf { it.isNotBlank() } ?: return Sale(offer)
        // A blank description is dropped. "Rolls -20%" plus a work time gives "Rolls -20%", a
        // blank line, then the work-time string; a blank description leaves only the work-time
        // string.
        val description = listOfNotNull(offer.description?.takeIf { it.isNotBlank() }, getString(R.string.sale_work_time, workTime))
        // A missing name becomes an empty string.
        return Sale(offer.id, offer.name ?: "", offer.image, description.joinToString("\n\n"))
    }

    companion object {
        fun newInstance() = SaleFragment()
    }
}
