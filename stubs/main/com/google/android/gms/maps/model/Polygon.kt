// Stand-in for Google's map classes (Play services are not on these machines): polygons, kept, not drawn.
package com.google.android.gms.maps.model

import android.graphics.Color

class PolygonOptions {
    val points = mutableListOf<LatLng>()
    var strokeWidth = 10f
        private set
    var strokeColor = Color.BLACK
        private set
    var fillColor = Color.TRANSPARENT
        private set

    fun add(point: LatLng): PolygonOptions = apply { points.add(point) }
    fun strokeWidth(width: Float): PolygonOptions = apply { strokeWidth = width }
    fun strokeColor(color: Int): PolygonOptions = apply { strokeColor = color }
    fun fillColor(color: Int): PolygonOptions = apply { fillColor = color }
}

class Polygon internal constructor(options: PolygonOptions) {
    /**
     * Copies the options once and draws nothing, unlike a Google Maps polygon, which is drawn and
     * can be changed later.
     */
    val points: List<LatLng> = options.points.toList()
    val strokeWidth = options.strokeWidth
    val strokeColor = options.strokeColor
    val fillColor = options.fillColor
}
