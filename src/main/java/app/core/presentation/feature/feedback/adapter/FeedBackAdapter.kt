/*
 * Position 0 is always the write-a-review card. Positions 1 to items.size map to items[position -
 * 1], and position items.size + 1 is the progress row, which exists only while loadingMore is set.
 * setItems replaces the list and addItems appends a page; each of them re-arms paging only when it
 * received at least PAGE_SIZE reviews. The last bound send card is kept, so image, order and reset
 * calls reach the form without a rebind, and its callbacks forward to the listeners set from
 * outside.
 */
package app.core.presentation.feature.feedback.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.extensions.showMessageDialog
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.feature.feedback.view.FeedBackItemView
import com.norneno.presentation.feature.feedback.view.FeedbackFilter
import com.norneno.presentation.feature.feedback.view.SendFeedbackItemView
import java.io.File

/**
 * The reviews list: the write-a-review card first, then the reviews of the current filter, then a progress row while
 * the next page loads. While the last page was full, showing the last review asks for the ones after it.
 */
class FeedBackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<FeedBack>()
    private var filter: FeedbackFilter? = null
    /**
     * Set by a full page and cleared as soon as the next page is requested, so each page asks for
     * more at most once.
     */
    private var loadMoreEnabled = false
    /**
     * True while the progress row is shown; it adds one to itemCount.
     */
    private var loadingMore = false
    private var onLoadMore: ((FeedBack?) -> Unit)? = null
    private var sendListener: ((String?, FeedBackType, File?, String?) -> Unit)? = null
    private var imageClickListener: ((Boolean) -> Unit)? = null
    private var imageFile: File? = null
    private var orders: OrderFeedBackResponse? = null
    private var recyclerView: RecyclerView? = null
    /**
     * setImageFile, setOrderFeedBack and resetSendForm reach the form through this reference.
     */
    private var sendCard: SendFeedbackItemView? = null

    fun getItems(): List<FeedBack> = items

    fun getItemsCount() = items.size

    fun setItems(feedBacks: List<FeedBack>?) {
        // Removes every row after the send card, including a progress row. When only the card is
        // shown, the range is empty.
        notifyItemRangeRemoved(1, itemCount - 1)
        items.clear()
        items.addAll(feedBacks.orEmpty())
        // Example: 10 reviews enable paging, 7 leave it off, and null counts as 0.
        loadMoreEnabled = (feedBacks?.size ?: 0) >= PAGE_SIZE
        loadingMore = false
        notifyItemRangeInserted(1, items.size)
    }

    fun addItems(feedBacks: List<FeedBack>?) {
        hideProgress()
        // The +1 accounts for the send card: after 10 reviews, the new ones start at position 11.
        val start = items.size + 1
        items.addAll(feedBacks.orEmpty())
        loadMoreEnabled = (feedBacks?.size ?: 0) >= PAGE_SIZE
        notifyItemRangeInserted(start, feedBacks?.size ?: 0)
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun setFilter(filter: FeedbackFilter) {
        this.filter = filter
    }

    fun getFilter(): FeedbackFilter? = filter

    fun hideProgress() {
        if (!loadingMore) return
        loadingMore = false
        // The progress row sat right after the last review.
        notifyItemRemoved(items.size + 1)
    }

    fun setOnLoadMoreListener(listener: (FeedBack?) -> Unit) {
        onLoadMore = listener
    }

    fun setSendFeedBackListener(listener: (String?, FeedBackType, File?, String?) -> Unit) {
        sendListener = listener
    }

    fun setImageSendFeedBackClickListener(listener: (Boolean) -> Unit) {
        imageClickListener = listener
    }

    fun setImageFile(file: File?) {
        imageFile = file
        sendCard?.setImageFile(file)
    }

    fun setOrderFeedBack(response: OrderFeedBackResponse?) {
        orders = response
        sendCard?.let { bindSendCard(it) }
    }

    /** Empties the write-a-review card after its review went. */
    fun resetSendForm() {
        imageFile = null
        sendCard?.resetForm()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Example: 10 reviews while a page is loading give 1 + 10 + 1 = 12 rows.
     */
    override fun getItemCount() = items.size + 1 + if (loadingMore) 1 else 0

    override fun getItemViewType(position: Int) = when (position) {
        0 -> TYPE_SEND
        // This position is reachable only while loadingMore is set; otherwise items.size + 1 is
        // past the end.
        items.size + 1 -> TYPE_PROGRESS
        else -> TYPE_FEEDBACK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_SEND -> R.layout.item_send_feedback
            TYPE_PROGRESS -> R.layout.item_feedback_progress
            else -> R.layout.item_feedback
        }
        // onBindViewHolder tells rows apart by the class of their view, so the holder needs no
        // fields.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val view = holder.itemView) {
            is SendFeedbackItemView -> bindSendCard(view)
            is FeedBackItemView -> {
                view.bindFeedBack(items[position - 1], filter)
                // position == items.size is the last review. loadMoreEnabled is cleared at once,
                // so binding the same row again before the post runs does not ask twice.
                if (position == items.size && loadMoreEnabled && !loadingMore) {
                    loadMoreEnabled = false
                    // Posted because RecyclerView does not allow adapter changes while it is
                    // laying out. The listener gets the last review, or null when there is none.
                    view.post {
                        loadingMore = true
                        notifyItemInserted(items.size + 1)
                        onLoadMore?.invoke(items.lastOrNull())
                    }
                }
            }
        }
    }

    private fun bindSendCard(card: SendFeedbackItemView) {
        sendCard = card
        // A send with no review type chosen only shows a message; otherwise all four values go to
        // sendListener. The RecyclerView is handed to the card as well.
        card.bindCallbacks({ hasFile -> imageClickListener?.invoke(hasFile) }, { text, type, photo, orderId ->
            if (type == null) card.context.showMessageDialog(R.string.feedback_choose_type)
            else sendListener?.invoke(text, type, photo, orderId)
        }, recyclerView)
        // Reapplied on each bind so a recycled card shows the adapter's current orders and image.
        card.bindOrders(orders)
        card.setImageFile(imageFile)
    }

    companion object {
        /**
         * A page smaller than this ends paging.
         */
        const val PAGE_SIZE = 10
        private const val TYPE_SEND = 0
        private const val TYPE_FEEDBACK = 1
        private const val TYPE_PROGRESS = 2
    }
}
