package com.norneno.presentation.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.core.extensions.dpToPx
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.geolocation.GeoCoordinates

object GeoUtils {

    val instance: GeoUtils
        get() = this

    fun lacksLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED

    /** The newest last-known fix of the device's providers, null without the permission. */
    fun getBestLastLocation(context: Context): Location? {
        if (lacksLocationPermission(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    /** The mean of the polygon's points. */
    fun polygonCentroid(points: List<LatLng>): LatLng =
        LatLng(points.map { it.latitude }.average(), points.map { it.longitude }.average())

    /** A marker showing [text] in [color], [textSizeSp] high with [paddingDp] around it. */
    fun createTextMarker(context: Context, position: LatLng, text: String?, textSizeSp: Int, paddingDp: Int, color: Int): MarkerOptions? {
        if (text.isNullOrEmpty()) return null
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textSize = textSizeSp * context.resources.displayMetrics.scaledDensity
        }
        val padding = context.dpToPx(paddingDp)
        val bitmap = Bitmap.createBitmap(
            paint.measureText(text).toInt() + 2 * padding,
            (paint.descent() - paint.ascent()).toInt() + 2 * padding,
            Bitmap.Config.ARGB_8888
        )
        Canvas(bitmap).drawText(text, padding.toFloat(), padding - paint.ascent(), paint)
        return MarkerOptions().position(position).title(text).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    /** The centre of the box around the pickup points that have coordinates. */
    fun boundingCenter(pickupAddresses: List<PickupAddress>?): GeoCoordinates? {
        val points = pickupAddresses?.filter { it.isInitedCoordinates() } ?: return null
        if (points.isEmpty()) return null
        val latitudes = points.map { it.latitude!!.toDouble() }
        val longitudes = points.map { it.longitude!!.toDouble() }
        return GeoCoordinates((latitudes.min() + latitudes.max()) / 2, (longitudes.min() + longitudes.max()) / 2)
    }
}
