/*
 * Shows a list of LocationModel entries in a RecyclerView, with a search field that narrows the
 * list by name. setItems stores the full list and a filtered copy, then hands the list to the
 * adapter and attaches it. setupSearch routes query changes to filterItems, which rebuilds the
 * filtered copy from the full list each time, so one query never narrows the result of an earlier
 * one. Row clicks reach selectListener through the adapter's lambda, which reads the field only
 * when a click happens, so the listener can be set before or after the items.
 */
package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.locations.LocationModel
import com.norneno.presentation.base.view.SearchView
import app.core.analytics.events.EventLogger
import app.core.extensions.bindView as lazyFind
import app.core.ui.feature.locations.adapter.LocationListAdapter

class LocationListView : RelativeLayout {

    private val recyclerView by lazyFind<RecyclerView>(R.id.locationListRecycler)
    private val searchField by lazyFind<SearchView>(R.id.locationListSearch)
    private val items = mutableListOf<LocationModel>()
    private val filteredItems = mutableListOf<LocationModel>()
    private val locationAdapter by lazy {
        LocationListAdapter {
            selectListener?.invoke(it)
        }
    }
    private var selectListener: ((String) -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun setSelectListener(selectListener: (String) -> Unit) {
        this.selectListener = selectListener
    }

    fun setExpandListener(expandListener: (Boolean) -> Unit) {
        searchField.onExpandedChanged = { expandListener.invoke(it) }
    }

    fun setSearchVisible(show: Boolean) {
        if (show) {
            EventLogger.logSearchOpened()
        }
        searchField.setExpanded(show)
    }

    fun setupSearch() {
        searchField.onQueryTextChanged = {
            filterItems(it)
        }
    }

    fun setItems(items: List<LocationModel>) {
        this.items.clear()
        this.items.addAll(items)
        filteredItems.clear()
        filteredItems.addAll(items)
        // The adapter is created lazily on the first call and is attached to the recycler again on
        // every call.
        locationAdapter.setItems(items)
        recyclerView.adapter = locationAdapter
    }

    private fun filterItems(filter: String) {
        filteredItems.clear()
        if (filter.isEmpty()) {
            filteredItems.addAll(items)
        } else {
            // This is a case-insensitive substring match on the name; for example, the filter "su"
            // keeps both "Sushi" and "Misu".
            filteredItems.addAll(items.filter { it.name.contains(filter, true) })
        }
        locationAdapter.setItems(filteredItems)
    }
}
