// Stand-in for Google's map classes (Play services are not on these machines): a point, the camera, a map style.
package com.google.android.gms.maps.model

/**
 * Latitude is not clamped and longitude is not wrapped in this stub, unlike the real LatLng, which
 * limits both to their ranges.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

class MapStyleOptions(val json: String)
