/*
 * Flattens countries into one rows list holding Country and City objects, and the view type
 * follows each row's class. applyFilter rebuilds the rows for a query; setData is the same with an
 * empty query. Country rows are bold 20 sp headers that hand nothing on. City rows are 16 sp and
 * report taps through onCitySelected.
 */
package app.core.ui.feature.locations.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country

/** Countries as headers with their cities below; a tap on a city hands it on. */
class LocationsAdapter(
    private val context: Context,
    private val onCitySelected: (City) -> Unit
) : RecyclerView.Adapter<LocationsAdapter.Holder>() {

    private val rows = mutableListOf<Any>()

    fun setData(countries: ArrayList<Country>?) = applyFilter(countries, "")

    /** Keeps the cities whose name contains [query] and the countries that still have cities. */
    fun applyFilter(countries: ArrayList<Country>?, query: String) {
        rows.clear()
        countries?.forEach { country ->
            val cities = country.cityList.orEmpty().filter { it.name.contains(query.trim(), true) }
            // A country left with no matching cities is dropped entirely, header included.
            if (cities.isNotEmpty()) {
                rows.add(country)
                rows.addAll(cities)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is Country) COUNTRY else CITY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(locationRow(parent, if (viewType == COUNTRY) 20f else 16f).apply {
            // Bold is applied on top of the TextView's current typeface, and only once, when the
            // holder is created.
            if (viewType == COUNTRY) setTypeface(typeface, Typeface.BOLD)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val row = rows[position]) {
            is Country -> {
                // Null parts are left out, so a country without a flag shows only its name, with
                // no leading space.
                holder.title.text = listOfNotNull(row.flag, row.name).joinToString(" ")
                holder.title.setOnClickListener(null)
            }
            is City -> {
                holder.title.text = row.name
                holder.title.setOnClickListener { onCitySelected(row) }
            }
        }
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    private companion object {
        const val COUNTRY = 0
        const val CITY = 1
    }
}
