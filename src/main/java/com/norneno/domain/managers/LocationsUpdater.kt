/*
 * Holds one loaded response. update() passes it to DataManager.save, which keeps it in memory and
 * writes it to the locations file.
 */
package com.norneno.domain.managers

import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.repository.DataManager

/** Keeps freshly loaded locations in DataManager. */
class LocationsUpdater(private val locationsResponse: LocationsResponse) {

    fun update() {
        DataManager.save(locationsResponse)
    }
}
