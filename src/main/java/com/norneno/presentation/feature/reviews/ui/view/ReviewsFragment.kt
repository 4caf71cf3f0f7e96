/*
 * The view's callbacks drive every request. Filter changes and scrolling call load, the send card
 * posts a SendFeedbackRequest, and the orders list is fetched at start and after each sent review.
 * The reviews field holds the current view and is cleared in onDestroyView. Responses that arrive
 * later find it null, or fail the identity check in showOrders, and touch nothing. A photo is
 * picked through ACTION_GET_CONTENT, copied into the cache directory, and attached to the view as
 * a file.
 */
package com.norneno.presentation.feature.reviews.ui.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.data.cache.CacheManager
import app.core.extensions.showMessageDialog
import app.core.presentation.feature.feedback.adapter.FeedBackAdapter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.feedback.FeedbackFor
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.data.ws.response.SendFeedBackResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.FeedbackRequest
import com.norneno.domain.requests.OrderFeedbackRequest
import com.norneno.domain.requests.SendFeedbackRequest
import com.norneno.presentation.feature.feedback.view.FeedBackViewImpl
import com.norneno.presentation.feature.feedback.view.FeedbackFilter
import java.io.File

/**
 * The reviews: [FeedBackViewImpl] asks for the first page of all reviews or the client's own, and for the page after the
 * last one shown; its write-a-review card sends a review (about the order handed over, if any) and attaches a photo.
 */
class ReviewsFragment : Fragment() {

    /**
     * Created on first use, which needs the fragment attached, since requireContext throws
     * otherwise.
     */
    private val controller by lazy { NorneNoController(requireContext().applicationContext) }
    /**
     * Outlives any one view; its current filter is compared with the filter of each answered
     * request.
     */
    private val adapter = FeedBackAdapter()
    /**
     * Null outside onViewCreated..onDestroyView, so the response handlers below use safe calls on
     * it.
     */
    private var reviews: FeedBackViewImpl? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reviews, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val reviews = view as FeedBackViewImpl
        this.reviews = reviews
        reviews.setFeedbackAdapter(adapter)
        // A filter change reloads from offset 0 and asks for at least a page. With a page size of
        // 20 and 45 reviews already shown, the limit is 45, so the list keeps its length; with 3
        // shown it is 20.
        reviews.setFilterCallback { filter, shown, showProgress, _, _ ->
            if (showProgress) reviews.showLoading()
            load(filter, 0, maxOf(shown, FeedBackAdapter.PAGE_SIZE), null) { reviews.showFeedbackResult(it) }
        }
        // The offset and lastId come from the view; the page goes to showFeedback rather than
        // showFeedbackResult.
        reviews.setMoreItemsCallback { filter, offset, lastId ->
            load(filter, offset, FeedBackAdapter.PAGE_SIZE, lastId) { reviews.showFeedback(it) }
        }
        // A null or blank text is refused with a dialog before any request is made.
        reviews.setSendCallback { text, type, photo, orderId ->
            if (text.isNullOrBlank()) {
                view.context.showMessageDialog(R.string.feedback_empty_text)
                return@setSendCallback
            }
            // The whole photo is read into memory and Base64-encoded with NO_WRAP, so the string
            // has no line breaks. It stays null when no photo is attached.
            val image = photo?.readBytes()?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
            reviews.showLoading()
            controller.execute(SendFeedbackRequest(CacheManager.sessionId, text, type, orderId, image),
                ApiRequest<SendFeedBackResponse>().apply {
                    onSuccess {
                        reviews.hideLoading()
                        // On a refused send, the form is left filled so the same review can be
                        // sent again.
                        if (!it.isSuccess) return@onSuccess view.context.showMessageDialog(R.string.feedback_not_sent)
                        adapter.resetSendForm()
                        view.context.showMessageDialog(R.string.feedback_sent)
                        reviews.updateItems(false)
                        // The orders are loaded again after a successful send, so the list
                        // reflects the review just sent.
                        loadOrders(reviews)
                    }
                    onError {
                        reviews.hideLoading()
                        view.context.showMessageDialog(it)
                    }
                })
        }
        // The image button toggles. If a file is attached, a tap detaches it; otherwise it opens
        // the picker, whose answer comes back to onActivityResult as REQUEST_PHOTO.
        reviews.setImageClickListener { hasFile ->
            if (hasFile) reviews.attachFile(null)
            else startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
        }
        reviews.updateItems(true)
        loadOrders(reviews)
    }

    /**
     * The field is cleared before super, so responses still in flight find no view to update.
     */
    override fun onDestroyView() {
        reviews?.clear()
        reviews = null
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Other request codes, a cancelled picker, or a result without a URI are ignored.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return
        // The name is fixed, so each picked photo overwrites the previous one in the cache
        // directory.
        val file = File(requireContext().cacheDir, "feedback_photo")
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        reviews?.attachFile(file)
    }

    private fun load(filter: FeedbackFilter, offset: Int, limit: Int, lastId: String?, show: (FeedBackResponse) -> Unit) {
        // Only FEEDBACK_USER asks for the client's own reviews (CLIENT); every other filter asks
        // for ALL.
        val feedbackFor = if (filter == FeedbackFilter.FEEDBACK_USER) FeedbackFor.CLIENT else FeedbackFor.ALL
        controller.execute(FeedbackRequest(CacheManager.sessionId, feedbackFor.lowerName, offset, limit, lastId),
            ApiRequest<FeedBackResponse>().apply {
                onSuccess {
                    reviews?.hideLoading()
                    reviews?.hideProgress()
                    // A page whose filter is no longer the adapter's is dropped. For example,
                    // switching from all reviews to one's own before the first page arrives
                    // discards that page.
                    if (adapter.getFilter() == filter) show(it)
                }
                onError {
                    reviews?.hideLoading()
                    reviews?.hideProgress()
                    reviews?.showFeedbackResult(null)
                    // context is used with a safe call, since the fragment may be detached by the
                    // time the error arrives.
                    context?.showMessageDialog(it)
                }
            })
    }

    /** The client's orders to review; the order handed over is chosen once they are shown. */
    private fun loadOrders(reviews: FeedBackViewImpl) {
        // Both outcomes go through showOrders; an error shows the orders as null.
        controller.execute(OrderFeedbackRequest(CacheManager.sessionId), ApiRequest<OrderFeedBackResponse>().apply {
            onSuccess { showOrders(reviews, it) }
            onError { showOrders(reviews, null) }
        })
    }

    private fun showOrders(reviews: FeedBackViewImpl, orders: OrderFeedBackResponse?) {
        // The result is applied only if the view it was requested for is still the current one.
        if (this.reviews === reviews) reviews.showOrderFeedbackResponse(orders)
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the photo picker's answer.
         */
        private const val REQUEST_PHOTO = 31

        fun newInstance() = ReviewsFragment()
    }
}
