/*
 * Does all of its work from the constructor. It shows the cached client, registers the retry and
 * save listeners, and starts a load with the progress indicator. Successful data from either
 * request goes through showClient. That method writes CacheManager.client first, then updates the
 * view, then calls onClientChanged. Errors hide loading and show the message. A failed save also
 * puts the cached client back into the form.
 */
package com.norneno.presentation.feature.user.presenter

import app.core.data.cache.CacheManager
import app.core.extensions.showMessageDialog
import com.norneno.data.dto.Client
import com.norneno.data.dto.Gender
import com.norneno.data.ws.response.ClientResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.ClientRequest
import com.norneno.domain.requests.ClientUpdateRequest
import com.norneno.presentation.feature.user.view.UserViewImpl

/**
 * The profile's requests: the client is shown from the session at once and loaded again (on open and on pull
 * to refresh); the edited name, birthday and gender are saved, or put back when the backend refuses them.
 */
class UserPresenter(
    private val view: UserViewImpl,
    private val controller: NorneNoController,
    private val onClientChanged: (Client) -> Unit
) {

    /**
     * Creating the presenter starts a request; there is no separate start call.
     */
    init {
        view.showClient(CacheManager.client)
        // A retry reloads without showing the loading indicator.
        view.setOnRetryListener { load(showProgress = false) }
        view.setOnProfileSaveListener(::save)
        load(showProgress = true)
    }

    private fun load(showProgress: Boolean) {
        if (showProgress) view.showLoading()
        controller.execute(ClientRequest(CacheManager.sessionId), ApiRequest<ClientResponse>().apply {
            onSuccess { response ->
                view.hideLoading()
                // A response without data still hides loading but leaves the shown client as it
                // was.
                response.data?.let(::showClient)
            }
            onError { message ->
                view.hideLoading()
                view.context.showMessageDialog(message)
            }
        })
    }

    private fun save(name: String?, birthday: String?, gender: Gender?) {
        view.showLoading()
        controller.execute(ClientUpdateRequest(CacheManager.sessionId, name, birthday, gender), ApiRequest<ClientResponse>().apply {
            onSuccess { response ->
                view.hideLoading()
                // The profile is marked saved on any successful response, even one without data.
                view.markProfileSaved()
                response.data?.let(::showClient)
            }
            onError { message ->
                view.hideLoading()
                // Edits are discarded by showing the last cached client again.
                view.showClient(CacheManager.client)
                view.context.showMessageDialog(message)
            }
        })
    }

    private fun showClient(client: Client) {
        // Caching first means a later failed save restores this client, not an older one.
        CacheManager.client = client
        view.showClient(client)
        onClientChanged(client)
    }
}
