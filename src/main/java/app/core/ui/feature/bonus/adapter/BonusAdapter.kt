/*
 * Shows BonusReport items in BonusItemView rows and drives paging. replaceItems and appendItems
 * set isLoadingEnabled when the page they received held at least PAGE_SIZE reports. Binding the
 * last row while the flag is set fires the listener once with the last report. The caller can then
 * load from currentOffset and call appendItems, which repeats the cycle until a short page
 * arrives.
 */
package app.core.ui.feature.bonus.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.presentation.feature.bonus.view.BonusItemView

/**
 * The bonus history. While [isLoadingEnabled] (the last page was full), showing the last report asks for the
 * reports after it through [setOnReportSelected].
 */
class BonusAdapter : RecyclerView.Adapter<BonusAdapter.Holder>() {

    val items = mutableListOf<BonusReport>()

    /** How many reports are loaded: where the next page starts. */
    val currentOffset: Int
        get() = items.size

    var isLoadingEnabled = false

    private var onLastShown: ((BonusReport?) -> Unit)? = null

    fun setOnReportSelected(listener: (BonusReport?) -> Unit) {
        onLastShown = listener
    }

    fun replaceItems(reports: List<BonusReport>?) {
        items.clear()
        items.addAll(reports.orEmpty())
        // For example, 20 reports enable loading, while 7 or null disable it, so a short first
        // page means there is nothing more to fetch.
        isLoadingEnabled = (reports?.size ?: 0) >= PAGE_SIZE
        notifyDataSetChanged()
    }

    fun appendItems(reports: List<BonusReport>?) {
        val start = items.size
        items.addAll(reports.orEmpty())
        isLoadingEnabled = (reports?.size ?: 0) >= PAGE_SIZE
        // The inserted range starts at the old size; a null or empty page inserts a count of 0.
        notifyItemRangeInserted(start, reports?.size ?: 0)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_bonus, parent, false) as BonusItemView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.setBonusReport(items[position])
        if (position == items.size - 1 && isLoadingEnabled) {
            // The flag is cleared before posting, so rebinding the last row cannot ask twice; only
            // the next full page turns it back on.
            isLoadingEnabled = false
            // Posted so that a listener changing the adapter runs after the current bind and
            // layout pass, not inside it, where RecyclerView rejects adapter notifications.
            holder.view.post { onLastShown?.invoke(items.lastOrNull()) }
        }
    }

    class Holder(val view: BonusItemView) : RecyclerView.ViewHolder(view)

    companion object {
        const val PAGE_SIZE = 20
    }
}
