// Stand-in for Google's map classes (Play services are not on these machines): markers and their icons, kept, not drawn.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }
    fun title(text: String?): MarkerOptions = apply { title = text }
    fun icon(descriptor: BitmapDescriptor?): MarkerOptions = apply { icon = descriptor }
}

class Marker internal constructor(options: MarkerOptions) {
    val position: LatLng? = options.position
    val title: String? = options.title
    var tag: Any? = null
    var isInfoWindowShown = false
        private set

    /**
     * Only sets the flag, whereas a Google Maps marker opens its info window on the map.
     */
    fun showInfoWindow() {
        isInfoWindowShown = true
    }
}

class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}
