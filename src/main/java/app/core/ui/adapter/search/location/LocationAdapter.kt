/*
 * Holds its own list of geocoder results, replaced as a whole by setItems, and shows each one in a
 * TextView row with the address's display text. A click on a row calls onSelect with the address
 * bound to it.
 */
package app.core.ui.adapter.search.location

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.geolocation.GeoAddress

/** The geocoder's addresses found by a search; a tap hands one to [onSelect]. */
class LocationAdapter(private val onSelect: (GeoAddress) -> Unit) : RecyclerView.Adapter<LocationAdapter.Holder>() {

    private val items = mutableListOf<GeoAddress>()

    fun setItems(addresses: List<GeoAddress>) {
        // The results are copied into the adapter's own list, so later changes to the caller's
        // list only show after another setItems.
        items.clear()
        items.addAll(addresses)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_location, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val address = items[position]
        holder.text.text = address.display
        // The listener is set on every bind, so a recycled row always hands on the address it now
        // shows.
        holder.text.setOnClickListener { onSelect(address) }
    }

    override fun getItemCount() = items.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
