/*
 * Keeps its own copy of LocationModel rows and shows each in a TextView made by locationRow, with
 * the name as text and iconResId as the start drawable. A tap hands on only the name, so the
 * receiver has to identify the row by its name.
 */
package app.core.ui.feature.locations.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.locations.LocationModel

/** The rows of the location list screen; a tap hands on the row's name. */
class LocationListAdapter(private val onSelect: (String) -> Unit) : RecyclerView.Adapter<LocationListAdapter.Holder>() {

    private val items = mutableListOf<LocationModel>()

    fun setItems(items: List<LocationModel>) {
        // The snapshot is taken before clear(), so a list that shares storage with the adapter's
        // own is not emptied before it is copied.
        val copy = items.toList()
        this.items.clear()
        this.items.addAll(copy)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(locationRow(parent))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.name
        // An iconResId of 0 means no start drawable.
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0)
        holder.title.setOnClickListener { onSelect(item.name) }
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)
}

/**
 * Builds a row in code with no layout file. The padding is 16 dp converted by screen density, so
 * density 2.0 gives 32 px on every side. The row spans the full width with wrapped height, and
 * textSize is in sp.
 */
internal fun locationRow(parent: ViewGroup, textSize: Float = 16f) = TextView(parent.context).apply {
    val padding = (16 * resources.displayMetrics.density).toInt()
    setPadding(padding, padding, padding, padding)
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    this.textSize = textSize
}
