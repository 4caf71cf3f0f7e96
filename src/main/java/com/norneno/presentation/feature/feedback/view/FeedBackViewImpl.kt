/*
 * Shows a list of feedback in a RecyclerView, with a swipe-to-refresh layout, a loading view and a
 * toolbar icon that switches between all feedback and the user's own. Results arrive through
 * showFeedbackResult, which replaces the list, and showFeedback, which appends to it. Requests go
 * out through two callbacks: a first-page request fired by updateItems and a next-page request
 * fired by the adapter's load-more listener. Most list methods do nothing until setFeedbackAdapter
 * has supplied an adapter, and clear removes the adapter and both callbacks again.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.base.debug.DEBUGTools
import app.core.extensions.bindView as findLazy
import app.core.extensions.getAccentColor
import app.core.presentation.feature.feedback.adapter.FeedBackAdapter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import java.io.File

class FeedBackViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr), FeedbackView {

    private val progressViewLazy = findLazy<LoadingView>(R.id.progress_view_feedback)
    private val recyclerViewLazy = findLazy<RecyclerView>(R.id.list_feedback)
    private val refreshLayoutLazy = findLazy<SwipeRefreshLayout>(R.id.swipe_refresh_feedback)
    private val toolbarLazy = findLazy<FSToolbar>(R.id.feedback_toolbar)

    private val progressView by progressViewLazy
    private val recyclerView by recyclerViewLazy
    private val refreshLayout by refreshLayoutLazy
    private val toolbar by toolbarLazy

    private var adapter: FeedBackAdapter? = null
    private var layoutManager: FSStaggeredGridLayoutManager? = null
    /**
     * The current filter is sent with every request. It starts as FEEDBACK_ALL, is taken from the
     * adapter in setFeedbackAdapter and is switched by the toolbar icon.
     */
    private var feedBackType: FeedbackFilter = FeedbackFilter.FEEDBACK_ALL
    private var toolbarMenu: ToolbarIconItem? = null

    /**
     * The arguments are the filter, the current item count, showProgress, loadCache and
     * clearCache, in the order updateItems passes them.
     */
    private var requestFirstItemsListener: ((FeedbackFilter, Int, Boolean, Boolean, Boolean) -> Unit)? =
            null
    /**
     * The arguments are the filter, the current item count and the id of the last loaded feedback.
     */
    private var requestMoreItemsListener: ((FeedbackFilter, Int, String) -> Unit)? = null


    override fun setFilterCallback(requestFirstItems: (FeedbackFilter, Int, Boolean, Boolean, Boolean) -> Unit) {
            this.requestFirstItemsListener = requestFirstItems
    }

    /**
     * The listener is handed to the adapter at call time, so a call made before setFeedbackAdapter
     * is dropped.
     */
    override fun setSendCallback(sendFeedBackListener: (String?, FeedBackType, File?, String?) -> Unit) {
        adapter?.setSendFeedBackListener(sendFeedBackListener)
    }

    /**
     * Stops the pull-to-refresh spinner and replaces the adapter's items rather than appending to
     * them.
     */
    private fun showFeedBacks(result: FeedBackResponse?) {
        refreshLayout.isRefreshing = false
        adapter?.setItems(result?.feedBacks)
    }

    override fun attachFile(imageFile: File?) {
        adapter?.setImageFile(imageFile)
    }

    override fun isFeedbackListEmpty(): Boolean {
        // This is true only when an adapter exists and its item list is non-null and empty.
        return adapter?.getItems()?.isEmpty() == true
    }

    override fun showLoading() {
        progressView.showLoading()
    }

    override fun setMoreItemsCallback(requestMoreItems: ((FeedbackFilter, Int, String) -> Unit)) {
        requestMoreItemsListener = requestMoreItems
    }

    override fun hideLoading() {
        if (refreshLayout.isRefreshing){
            refreshLayout.isRefreshing = false
        }
        progressView.hideLoading()
    }

    /**
     * Afterwards every adapter-backed method does nothing and the list shows no rows until
     * setFeedbackAdapter is called again.
     */
    override fun clear() {
        requestFirstItemsListener = null
        requestMoreItemsListener = null
        adapter = null
        recyclerView.adapter = null
    }

    /**
     * The position is the number of items already held, so 20 loaded items give position 20.
     * Load-more is turned off before the request goes out, and nothing happens without an adapter.
     */
    override fun updateItems(showProgress: Boolean, loadCache: Boolean, clearCache: Boolean) {
        DEBUGTools.trace()

        adapter?.let {
            val position = it.getItemsCount()
            it.setLoadMoreEnabled(false)
            it.setFilter(feedBackType)
            requestFirstItemsListener?.invoke(feedBackType, position, showProgress, loadCache, clearCache)
        }
    }

    override fun hideProgress() {
        adapter?.hideProgress()
    }

    /**
     * Appends a page to the items already shown, unlike showFeedbackResult, which replaces them.
     */
    override fun showFeedback(result: FeedBackResponse?) {
        adapter?.addItems(result?.feedBacks)
    }

    override fun showOrderFeedbackResponse(result: OrderFeedBackResponse?) {
        adapter?.setOrderFeedBack(result)
    }

    override fun setImageClickListener(imageSendFeedBackClickListener: (Boolean) -> Unit) {
        adapter?.setImageSendFeedBackClickListener(imageSendFeedBackClickListener)
    }

    override fun showFeedbackResult(result: FeedBackResponse?) {
        showFeedBacks(result)
    }

    override fun setFeedbackAdapter (adapter: FeedBackAdapter?) {
        this.adapter = adapter
        // Takes the adapter's own filter when it has one, so later requests use that filter.
        this.adapter?.getFilter()?.let { feedBackType = it }
        // A new layout manager is created for every adapter, with a span count argument of 1.
        layoutManager =
                FSStaggeredGridLayoutManager(context,  1)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = this.adapter

        // The adapter reports the last loaded feedback when it wants more rows, and that feedback
        // drives the next-page request.
        this.adapter?.setOnLoadMoreListener {feedback -> requestMoreAfterFeedback(feedback) }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        refreshLayout.setColorSchemeColors(context.getAccentColor())
        // Pull-to-refresh requests data without the progress view, without the cache, and with the
        // cache cleared.
        refreshLayout.setOnRefreshListener { updateItems(false, false, true) }

        setupToolbar()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Lets the layout manager recompute its span count after a configuration change such as
        // rotation.
        layoutManager?.updateSpanCount()
    }

    private fun setupToolbar() {
        val item = ToolbarIconItem()
        toolbar.addItem(item)
        // The filter is switched first, so the title and icon show the new filter.
        item.setClickListener {
            toggleFeedBackType()
            updateToolbarTitle()
        }
        toolbarMenu = item

        updateToolbarTitle()
    }

    private fun toggleFeedBackType() {
        feedBackType =
                if (feedBackType == FeedbackFilter.FEEDBACK_USER) FeedbackFilter.FEEDBACK_ALL
                else FeedbackFilter.FEEDBACK_USER

        // remaining arguments take the interface defaults
        updateItems(true)
    }

    private fun updateToolbarTitle() {
        // The icon always names the other filter, the one a tap will switch to.
        when (feedBackType) {
            FeedbackFilter.FEEDBACK_ALL -> {
                toolbar.setTitle(R.string.title_reviews_all)
                toolbarMenu?.setIconRes(R.drawable.ic_feedback_my, R.string.title_reviews_my)
            }
            FeedbackFilter.FEEDBACK_USER -> {
                toolbar.setTitle(R.string.title_reviews_my)
                toolbarMenu?.setIconRes(R.drawable.ic_feedback_all, R.string.title_reviews_all)
            }
        }
    }

    // Requests the next page, starting after the last loaded feedback
    private fun requestMoreAfterFeedback(lastFeedback: FeedBack?) {
        // No request is made when there is no last feedback or no adapter.
        if (lastFeedback == null) return
        val position = adapter?.getItemsCount() ?: return
        requestMoreItemsListener?.invoke(feedBackType, position, lastFeedback.id)
    }


}
