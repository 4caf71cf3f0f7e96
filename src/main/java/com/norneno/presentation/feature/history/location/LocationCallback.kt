/*
 * Receiver for coordinate updates, delivered as a (latitude, longitude) pair.
 */
package com.norneno.presentation.feature.history.location

interface LocationCallback {
    fun onLocationChanged(latlng: Pair<Double, Double>)
}
