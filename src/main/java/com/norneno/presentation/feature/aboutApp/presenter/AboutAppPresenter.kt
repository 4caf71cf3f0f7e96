/*
 * Connects three view actions to backend calls: refresh loads the documents, an e-mail submit asks
 * for the client's data to be sent to that address, and delete removes the data. Each call shows
 * progress first. Every failure goes through showError, which hides the progress and shows the
 * message in a dialog.
 */
package com.norneno.presentation.feature.aboutApp.presenter

import app.core.data.cache.CacheManager
import app.core.data.session.store.cleanup.SessionCleaner
import app.core.extensions.showMessageDialog
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.data.ws.response.SuccessResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.params.RequestParams
import com.norneno.domain.requests.ClientDataDeleteRequest
import com.norneno.domain.requests.ClientDataExportRequest
import com.norneno.presentation.feature.aboutApp.AboutAppView

/** Loads the documents; sends the client's data to an e-mail, or deletes it and ends the session ([onDeleted]). */
class AboutAppPresenter(
    private val view: AboutAppView,
    private val controller: NorneNoController,
    private val onDeleted: () -> Unit
) {

    init {
        view.setOnRefreshListener(::load)
        view.setEmailSubmitListener(::exportData)
        view.setDeleteDataListener(::deleteData)
    }

    fun load() {
        view.showProgress()
        controller.execute(RequestParams(false), ApiRequest<DocumentsResponse>().apply {
            onSuccess {
                view.hideProgress()
                view.showDocuments(it)
            }
            onError(::showError)
        })
    }

    private fun exportData(email: String) {
        view.showProgress()
        // The e-mail is trimmed both for the request and for the confirmation text.
        controller.execute(ClientDataExportRequest(CacheManager.sessionId, email.trim()), ApiRequest<SuccessResponse>().apply {
            onSuccess {
                view.hideProgress()
                view.context.showMessageDialog(view.context.getString(R.string.about_data_sent, email.trim()))
            }
            onError(::showError)
        })
    }

    private fun deleteData() {
        view.showProgress()
        controller.execute(ClientDataDeleteRequest(CacheManager.sessionId), ApiRequest<SuccessResponse>().apply {
            onSuccess {
                // Local session data and the cache are cleared only after the backend confirms the
                // deletion; after that onDeleted runs and the confirmation appears.
                SessionCleaner.clean()
                CacheManager.clearAll()
                view.hideProgress()
                onDeleted()
                view.context.showMessageDialog(R.string.about_data_deleted)
                // This shows progress again right after it was hidden, until the documents come
                // back.
                load()
            }
            onError(::showError)
        })
    }

    private fun showError(message: String) {
        view.hideProgress()
        view.context.showMessageDialog(message)
    }
}
