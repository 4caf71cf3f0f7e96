/*
 * Geocodes addresses for the address screen. The geocoding protocols are fetched once from the
 * backend and kept. They are used to build the text-search and reverse-by-point queries that
 * Geocoder sends to the outside service. Calls made before the protocols arrive wait in a queue
 * that a single request serves. districtsAt tests a point against the polygon rings of the stored
 * city's districts.
 */
package com.norneno.presentation.feature.geosearch.presenter

import android.content.Context
import app.core.data.prefs.BranchPreferences
import app.core.data.storage.GeoQueryStorage
import com.google.android.gms.maps.model.LatLng
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.locations.District
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.params.RequestParams

/** Asks the geocoder as the backend describes it (search by text, reverse by point) and tells the delivery zones of a point. */
class GeoSearchPresenter(context: Context, private val onFailure: (String) -> Unit) {

    private val controller = NorneNoController(context.applicationContext)
    private val geocoder = Geocoder()
    private var protocols: GeocodingProtocolResponse.Data? = null
    /**
     * Blocks waiting for the protocols; only the call that makes this list one long starts the
     * request, and later calls just join it.
     */
    private val waiting = mutableListOf<(GeocodingProtocolResponse.Data) -> Unit>()

    fun search(text: String, found: (List<GeoAddress>) -> Unit) = withProtocols { protocols ->
        val search = protocols.search ?: return@withProtocols
        geocoder.ask(search, search.buildSearchQuery(text), found)
    }

    fun reverse(point: LatLng, found: (GeoAddress?) -> Unit) = withProtocols { protocols ->
        val reverse = protocols.reverse ?: return@withProtocols
        val query = reverse.buildReverseQuery(point) ?: return@withProtocols
        geocoder.ask(reverse, query) { found(it.firstOrNull()) }
    }

    /** The city's districts whose delivery zone holds [point]. */
    fun districtsAt(point: LatLng): List<District> = BranchPreferences.getCity()?.districts.orEmpty().filter { district ->
        district.polygons?.coordinates.orEmpty().any { ring -> ring.holds(point) }
    }

    private fun withProtocols(block: (GeocodingProtocolResponse.Data) -> Unit) {
        protocols?.let { return block(it) }
        waiting += block
        if (waiting.size > 1) return
        controller.execute(RequestParams(false), ApiRequest<GeocodingProtocolResponse>().apply {
            onSuccess { response ->
                val data = response.protocols ?: return@onSuccess run { waiting.clear(); onFailure("") }
                GeoQueryStorage.geoQueries.setSearchQuery(data.search?.fields?.constants)
                GeoQueryStorage.geoQueries.setReverseQuery(data.reverse?.fields?.constants)
                protocols = data
                // The queue is copied and emptied before the blocks run, so no block runs twice.
                waiting.toList().also { waiting.clear() }.forEach { it(data) }
            }
            onError {
                waiting.clear()
                onFailure(it)
            }
        })
    }

    // Ray casting over the ring's [latitude, longitude] points.
    private fun List<List<String>>.holds(point: LatLng): Boolean {
        var inside = false
        var j = lastIndex
        for (i in indices) {
            // Each point needs at least two numeric strings; anything else throws out of
            // districtsAt.
            val (yi, xi) = this[i].map { it.toDouble() }
            val (yj, xj) = this[j].map { it.toDouble() }
            // Counts crossings of a ray from the point toward growing longitude. The division only
            // runs when yi and yj lie on opposite sides of the point, so they are never equal
            // there. For the ring (0,0),(0,2),(2,2),(2,0) and the point (1,1), only the edge at
            // longitude 2 is crossed, so inside ends true.
            if ((yi > point.latitude) != (yj > point.latitude) &&
                point.longitude < (xj - xi) * (point.latitude - yi) / (yj - yi) + xi) inside = !inside
            j = i
        }
        return inside
    }
}
