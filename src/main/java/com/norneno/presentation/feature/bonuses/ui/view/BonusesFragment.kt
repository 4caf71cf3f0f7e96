/*
 * Shows the client's bonus history in a layout whose root is the paging list view itself. The
 * fragment gives that view two callbacks. One loads the first page, or on refresh everything
 * already shown. The other loads the page after the last shown report. Each callback sends a
 * ClientBonusesRequest with the cached session id and passes the answer back to the view. Both
 * callbacks are set before the view is asked to update with its progress shown.
 */
package com.norneno.presentation.feature.bonuses.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.data.cache.CacheManager
import app.core.extensions.showMessageDialog
import app.core.ui.feature.bonus.adapter.BonusAdapter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.ClientBonusesRequest
import com.norneno.presentation.feature.bonus.view.BonusViewImpl

/**
 * The bonus history: [BonusViewImpl] asks for the first page (again as many reports as are shown, on pull to
 * refresh) and for the page after the last report shown.
 */
class BonusesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bonuses, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The inflated root must be a BonusViewImpl; any other root throws a ClassCastException
        // here.
        val bonuses = view as BonusViewImpl
        val controller = NorneNoController(view.context.applicationContext)
        bonuses.setFirstItemsCallback { shown, showProgress, _, _ ->
            if (showProgress) bonuses.showLoading()
            // Never asks for less than a page, and on refresh asks again for everything shown so
            // the list keeps its length: fewer shown than PAGE_SIZE asks for PAGE_SIZE, more shown
            // asks for all of them from offset 0.
            val limit = maxOf(shown, BonusAdapter.PAGE_SIZE)
            controller.execute(ClientBonusesRequest(CacheManager.sessionId, 0, limit), ApiRequest<ClientBonusesResponse>().apply {
                onSuccess {
                    bonuses.hideLoading()
                    bonuses.onBonusesLoaded(it)
                }
                // A failed first load hides the progress and lets the view show its empty state
                // before the message appears.
                onError {
                    bonuses.hideLoading()
                    bonuses.updateEmptyState()
                    view.context.showMessageDialog(it)
                }
            })
        }
        // No loading indicator is shown for later pages; a failed page leaves the list as it was
        // and only shows the message.
        bonuses.setMoreItemsCallback { offset, lastId ->
            controller.execute(
                ClientBonusesRequest(CacheManager.sessionId, offset, BonusAdapter.PAGE_SIZE, lastId),
                ApiRequest<ClientBonusesResponse>().apply {
                    onSuccess { bonuses.appendBonuses(it) }
                    onError { view.context.showMessageDialog(it) }
                })
        }
        bonuses.updateItems(showProgress = true)
    }

    companion object {
        fun newInstance() = BonusesFragment()
    }
}
