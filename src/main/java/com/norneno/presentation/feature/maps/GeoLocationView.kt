/*
 * Hosts one map widget inside a flattened layout, together with a centre marker and a "my
 * location" button. configure() stores the display options and then builds the map through
 * initMap, which creates the map, forwards its listeners and attaches it. The stored padding, zoom
 * and visibility flags are read later, inside the map's ready callback. The button requests
 * location permission, offers the app's settings screen when permission is lacking, and re-centres
 * the map on the last known location.
 */
package com.norneno.presentation.feature.maps

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.TypeMaps
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.domain.common.app.AppVersion
import com.norneno.presentation.base.view.PrimaryFloatingActionButtonView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.utils.BitmapUtils
import com.norneno.presentation.utils.GeoUtils
import com.google.android.gms.maps.model.LatLng
import app.core.data.prefs.BranchPreferences
import app.core.util.ContextUtils
import app.core.utils.ViewUtils
import app.core.extensions.showMessageDialog as showAlertDialog
import app.core.ui.base.dialog.negativeButton
import app.core.ui.base.dialog.addOkButton as positiveButton
import kotlin.jvm.JvmOverloads

class GeoLocationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Built only once, by the first initMap call. It stays null for any map type other than
     * GOOGLE_MAP, and then every `mapView?.` call does nothing.
     */
    private var mapView: BaseMapView? = null
    private var polygonsVisible = false
    private var pickupsVisible = false
    private var padding = 0
    /**
     * Matches configure's default, so the ready callback has a zoom even before configure sets
     * one.
     */
    private var zoom = 17.1f

    var onAddressReturned: ((LatLng, List<District>) -> Unit)? = null
    var cameraMoveListener:  ((LatLng) -> Unit)? = null
    var selectPickupAddressListener: ((PickupAddress) -> Unit)? = null

    private val geolocationMyLocation: PrimaryFloatingActionButtonView by ViewUtils.bindView(this, R.id.geolocationMyLocation)
    private val geolocationMapView: FrameLayout by ViewUtils.bindView(this, R.id.geolocationMapView)
    private val centerMarker: ImageView by ViewUtils.bindView(this, R.id.center_marker)

    /**
     * Read once, when the view is constructed. initMap's fallback camera uses this snapshot, while
     * the pickup list is re-read from preferences when the map is ready.
     */
    private val city: City? = BranchPreferences.AppSettings.getCity()

    init {
        inflate(context, R.layout.custom_dialog_geolocation, this)
    }

    private fun initMap(city: City?, type: TypeMaps, coordinates: GeoCoordinates?) {
        // Later calls skip this block and only re-attach the existing view, so the callbacks set
        // here are never replaced.
        if (mapView == null) {
            mapView = when (type) {
                TypeMaps.GOOGLE_MAP ->  GeolocationMapView(context)
                else -> null
            }
            // The callback reads padding, zoom and the visibility flags when it runs, not when it
            // is assigned. This is why configure stores them before calling initMap.
            mapView?.mapOnInit = {
                val bottomMargin = BitmapUtils.instance.dpToPx(padding)
                if (bottomMargin >= 0) {
                    val params = geolocationMyLocation.layoutParams as ViewGroup.MarginLayoutParams
                    // The map's bottom inset is 25 pixels smaller than the button margin unless
                    // the margin is under 25. For example, a margin of 100 px gives an inset of
                    // 75, while a margin of 20 px gives 20.
                    mapView?.setMapPadding(left = BitmapUtils.instance.dpToPx(5),
                            top = 0,
                            right = 16,
                            bottom = if (bottomMargin < 25) bottomMargin else bottomMargin - 25
                    )
                    params.bottomMargin = bottomMargin
                    geolocationMyLocation.layoutParams = params
                }
                if (polygonsVisible)
                    mapView?.setCity(city)

                if (pickupsVisible){
                    // This shadows the `city` parameter with a fresh read of the saved city.
                    val city = BranchPreferences.AppSettings.getCity()
                    val pickups: List<PickupAddress>? = city?.pickupAddresses
                    mapView?.setPickupAddresses(pickups)
                }

                if (coordinates != null) {
                    moveCamera(coordinates, zoom)
                } else {
                    // Without a start position, the camera goes to the city's coordinates. Each
                    // missing value becomes 0.0.
                    moveCamera(GeoCoordinates(city?.latitude?.toDouble() ?: 0.0, city?.longitude?.toDouble()
                            ?: 0.0), zoom)
                }
            }

            mapView?.initialize()

            // These wrappers read the outer properties when they fire, so listeners assigned after
            // configure still receive events.
            mapView?.selectAddressListener = { location, districts ->
                onAddressReturned?.invoke(location, districts)
            }
            mapView?.cameraMoveListener = {
                cameraMoveListener?.invoke(it)
            }

            mapView?.selectPickupAddressListener = {
                selectPickupAddressListener?.invoke(it)
            }
        }
        geolocationMapView.removeAllViews()
        geolocationMapView.addView(mapView)
    }

    private fun setupMyLocationClick() {
        // Each configure call installs a new click listener, which replaces the previous one.
        geolocationMyLocation.setOnClickListener {
            (context as? MainActivity)?.let {
                // Activity.requestPermissions exists only from API 23, so older versions go
                // through ActivityCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1234)
                } else {
                    ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1234)
                }
            }

            if (GeoUtils.instance.lacksLocationPermission(context)) {
                context.showAlertDialog(R.string.warning_enable_geolocation) {
                    positiveButton(R.string.geolocation_go_to_options) {
                        val intent = Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // A "package" URI opens this app's own details page in system
                            // settings.
                            val uri = Uri.fromParts("package", AppVersion.getPackageName(), null)
                            data = uri
                        }
                        ContextCompat.startActivity(this@GeoLocationView.context, intent, null)
                    }
                    negativeButton {}
                }
            }

            // If no last location is known, the camera stays where it is.
            GeoUtils.instance.getBestLastLocation(context)?.let { location ->
                mapView?.moveCamera(GeoCoordinates(location.latitude, location.longitude), 18f)
            }
        }
    }

    private fun setVisibleMarker(visible: Boolean) {
        // The tint is set to the primary colour even when the marker is being hidden.
        ImageViewCompat.setImageTintList(centerMarker, ColorStateList.valueOf(ContextUtils.getPrimaryColor(context)))
        // GONE removes the marker from layout entirely, not only from view.
        centerMarker.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Call this before relying on setTitle or moveCamera. Until it runs, mapView is null and those
     * calls do nothing.
     */
    fun configure(
            startPosition: GeoCoordinates? = null,
            isVisibleMarker: Boolean = false,
            isVisiblePolygons: Boolean = false,
            isVisiblePickups: Boolean = false,
            padding: Int = 0,
            zoom: Float = 17.1f) {
        polygonsVisible = isVisiblePolygons
        pickupsVisible = isVisiblePickups
        this@GeoLocationView.padding = padding
        this@GeoLocationView.zoom = zoom
        initMap(city, TypeMaps.GOOGLE_MAP, startPosition)
        setVisibleMarker(isVisibleMarker)
        setupMyLocationClick()
    }

    /** The pickup points, the camera at the centre of their bounds ([center]) at [defaultZoom]. */
    fun configure(center: GeoCoordinates?, moveToBounds: Boolean, defaultZoom: Int, boundingPadding: Float) =
        configure(if (moveToBounds) center else null, isVisiblePickups = true, zoom = defaultZoom.toFloat())

    /**
     * The var selectPickupAddressListener already generates a JVM setter with this signature, so
     * this function needs another JVM name to avoid a clash.
     */
    @JvmName("selectPickupAddressListenerOf")
    fun setSelectPickupAddressListener(listener: (PickupAddress) -> Unit) {
        selectPickupAddressListener = listener
    }

    fun setTitle(title: String) {
        mapView?.setTitle(title)
    }

    fun switchToYandexMap() {
        for (i in 0 until geolocationMapView.childCount) {
            // Only a GeolocationMapView child sets this off. Any other child leaves the layout
            // untouched.
            if (geolocationMapView.getChildAt(i) is GeolocationMapView) {

                geolocationMapView.removeAllViews()
                initMap(city, TypeMaps.YANDEX_MAP, null)
            }
        }
    }

    fun moveCamera(point: GeoCoordinates, zoom: Float) {
        mapView?.moveCamera(point, zoom)
    }

    /**
     * ON_ANY with the (owner, event) signature delivers every event, but only once this view has
     * been added as an observer of some Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAnyLifecycleEvent(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        mapView?.onLifecycleEvent(event)
    }

    fun setMyLocationVisible(isVisible: Boolean) {
        // GONE also frees the button's space in the layout.
        geolocationMyLocation.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
