// Stand-in for Google's map classes (Play services are not on these machines): keeps what the app sets, draws nothing.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions

class GoogleMap internal constructor() {
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f)
        private set
    var mapType = MAP_TYPE_NORMAL
    var isMyLocationEnabled = false
    var isTrafficEnabled = false
    var mapStyle: MapStyleOptions? = null
        private set
    /**
     * Each added marker and polygon is kept here in order, unlike GoogleMap, which exposes no
     * public list of them.
     */
    val markers = mutableListOf<Marker>()
    val polygons = mutableListOf<Polygon>()
    var padding = IntArray(4)
        private set
    var cameraMoveListener: OnCameraMoveListener? = null
        private set
    var markerClickListener: OnMarkerClickListener? = null
        private set

    /**
     * Any style is kept and true comes back, even for one that would not parse, unlike GoogleMap,
     * which returns false when the style fails to parse.
     */
    fun setMapStyle(style: MapStyleOptions?): Boolean {
        mapStyle = style
        return true
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        cameraMoveListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { markers.add(it) }

    fun addPolygon(options: PolygonOptions): Polygon = Polygon(options).also { polygons.add(it) }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(cameraPosition)
        cameraMoveListener?.onCameraMove()
    }

    // No animation here: the camera lands at once and the callback hears it finished.
    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }

    fun stopAnimation() {}

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    companion object {
        const val MAP_TYPE_NONE = 0
        const val MAP_TYPE_NORMAL = 1
    }
}

class UiSettings internal constructor() {
    var isMyLocationButtonEnabled = true
}
