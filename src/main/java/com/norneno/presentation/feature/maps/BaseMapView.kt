/*
 * Declares the contract that a concrete map widget fulfils for GeoLocationView. The host wires the
 * listener properties, sets mapOnInit, calls initialize(), and then steers the map through
 * padding, city, pickup, camera and lifecycle calls.
 */
package com.norneno.presentation.feature.maps

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.JvmOverloads

abstract class BaseMapView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    abstract fun initialize()
    abstract fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int)
    /**
     * Receives a chosen map point together with the districts reported for it.
     */
    abstract var selectAddressListener: ((LatLng, List<District>) -> Unit)?
    abstract var cameraMoveListener: ((LatLng) -> Unit)?
    abstract var selectPickupAddressListener: ((PickupAddress) -> Unit)?
    abstract var mapOnInit: (() -> Unit)?
    abstract fun setTitle(title: String)
    abstract fun setCity(city: City?)
    abstract fun setPickupAddresses(pickups: List<PickupAddress>?)
    abstract fun moveCamera(latLng: GeoCoordinates, zoom: Float)
    /**
     * Forwards host lifecycle events so the underlying map can follow them.
     */
    abstract fun onLifecycleEvent(event: Lifecycle.Event)
}
