/*
 * Wraps a search field, a notify button and a list of address results for picking a location.
 * Callers register listeners for expansion, text changes and selection. Queries go out through
 * onTextChanged, results come back through showResults, and taps on a row go to onItemSelected.
 * setupSearchListener must be called before text changes reach the listener. The adapter is
 * attached to the recycler only when showResults is called.
 */
package com.norneno.presentation.feature.search.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.ShadowNotifyButton

import app.core.analytics.events.EventLogger
import app.core.ui.adapter.search.location.LocationAdapter
import app.common.extensions.ResourceUtils
import app.core.extensions.bindView

class SearchLocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val searchNotifyButton by bindView<ShadowNotifyButton>(R.id.searchNotify)
    private val locationListRecycler by bindView<RecyclerView>(R.id.searchLocationListRecycler)
    private val searchView by bindView<SearchView>(R.id.searchLocationListSearch)

    private var onItemSelected: ((GeoAddress) -> Unit)? = null
    private var onTextChanged: ((String) -> Unit)? = null

    private val addresses = mutableListOf<GeoAddress>()
    /**
     * Created on first use. Its click lambda reads onItemSelected at tap time, so a listener set
     * later is still used.
     */
    private val locationAdapter: LocationAdapter by lazy {
        LocationAdapter {
            onItemSelected?.invoke(it)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        locationListRecycler.layoutManager = LinearLayoutManager(context)
        searchView.setHintText(ResourceUtils.getString(R.string.search_location_tap_address))
    }

    fun reset() {

    }

    fun setOnExpandListener(expandListener: (Boolean) -> Unit) {
        // Each expand or collapse empties the stored results and resets the button title, then
        // shows the now-empty list before telling the caller.
        searchView.setOnExpandedChanged { expand ->
            clearAddresses()
            locationAdapter.setItems(addresses)
            expandListener.invoke(expand)
        }
    }

    fun setOnSelectListener(selectListener: (GeoAddress) -> Unit) {
        onItemSelected = selectListener
    }

    fun setSearchVisible(show: Boolean) {
        if (show) EventLogger.logSearchOpen()
        searchView.setExpanded(show)
    }

    fun setOnTextListener(onTextListener: (String) -> Unit) {
        this.onTextChanged = onTextListener
    }

    fun setupSearchListener() {
        searchView.setOnQueryRxTextChanged { query ->
            onTextChanged?.invoke(query)
        }
    }

    fun showResults(query: String, results: List<GeoAddress>) {
        clearAddresses()
        addresses.addAll(results)

        // A not-found title appears only for a non-empty query with no results. An empty query
        // keeps the title set by clearAddresses.
        if (results.isEmpty() && query.isNotEmpty()) {
            searchNotifyButton.setTitle(R.string.search_not_found_address)
        }

        locationListRecycler.adapter = locationAdapter
        locationAdapter.setItems(results)
    }

    private fun clearAddresses() {
        addresses.clear()
        searchNotifyButton.setTitle(ResourceUtils.getString(R.string.search_tap_address))
    }
}
