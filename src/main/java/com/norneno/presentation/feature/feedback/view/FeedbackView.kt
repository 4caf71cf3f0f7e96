/*
 * Contract for a feedback screen that extends LoadingView. The implementation is given responses,
 * a file and an adapter to display. It reports user actions back only through lambdas stored by
 * the set...Callback and setImageClickListener methods, so each action reaches its handler only
 * after the matching lambda has been registered.
 */
package com.norneno.presentation.feature.feedback.view

import app.core.presentation.feature.feedback.adapter.FeedBackAdapter
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.LoadingView
import java.io.File

interface FeedbackView : LoadingView {
    fun isFeedbackListEmpty(): Boolean
    fun setImageClickListener(listener: (Boolean) -> Unit)
    fun showFeedbackResult(response: FeedBackResponse?)
    fun showFeedback(response: FeedBackResponse?)
    fun attachFile(file: File?)
    fun setFeedbackAdapter(adapter: FeedBackAdapter?)
    fun showOrderFeedbackResponse(orderFeedbackResponse: OrderFeedBackResponse?)
    fun setSendCallback(callback: (String?, FeedBackType, File?, String?) -> Unit)
    /**
     * These defaults make updateItems(true) the same call as updateItems(true, loadCache = true,
     * clearCache = false).
     */
    fun updateItems(showProgress: Boolean, loadCache: Boolean = true, clearCache: Boolean = false)
    fun hideProgress()
    fun setFilterCallback(callback: (FeedbackFilter, Int, Boolean, Boolean, Boolean) -> Unit)
    fun setMoreItemsCallback(callback: (FeedbackFilter, Int, String) -> Unit)
    fun clear()
}
