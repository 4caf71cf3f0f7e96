/*
 * Shows an order's position on a Google MapView, with a car image fixed at the centre and a
 * transparent overlay on top that turns taps into mapClickListener calls carrying the current
 * order id. A LocationPresenter polls coordinates and pushes them into onLocationChanged, which
 * animates the camera to each fix and rotates the car image by the bearing between successive
 * fixes. Tracking starts when an order is set, when the view is attached or when it becomes
 * visible. It stops on detach, when the view is hidden and when the order is cleared; stopping
 * switches the map to MAP_TYPE_NONE, and starting restores MAP_TYPE_NORMAL.
 */
package com.norneno.presentation.feature.history.location

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import app.core.data.state.AppState
import app.core.util.ContextUtils
import app.core.utils.ViewUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.base.view.base.BaseImageView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions

class OrderLocationMap @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr), LocationCallback {
    private val mapView: MapView
    /**
     * Null until getMapAsync delivers the map, so every ?. call made before then leaves the map
     * unchanged.
     */
    private var googleMap: GoogleMap? = null
    private var orderId: String? = null
    private val carMarker = BaseImageView(context)
    private val clickOverlay = View(context)
    var mapClickListener: ((String) -> Unit)? = null

    private var lastLocation: Location? = null
    private val presenter: LocationPresenter

    init {
        // In the layout editor the no-op presenter is used, so OrderLocationPresenter, whose init
        // injects through App.getInstance(), is never built for a preview.
        presenter = if (isInEditMode) NoOpLocationPresenter() else OrderLocationPresenter()

        mapView = if (attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.OrderLocationMap)
            // Lite mode is the default when this attribute is missing, and the else branch below
            // also uses lite mode when no attributes are given at all.
            val liteMode = arr.getBoolean(R.styleable.OrderLocationMap_orderMapLiteMode, true)
            arr.recycle()
            if (liteMode) {
                val options = GoogleMapOptions().liteMode(true)
                MapView(context, options)
            } else {
                MapView(context)
            }
        } else {
            val options = GoogleMapOptions().liteMode(true)
            MapView(context, options)
        }

        mapView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Children stack in the order they are added (map, car image, click overlay), so the
        // overlay ends up on top and receives taps before the map does.
        addView(mapView)

        // MapView needs onCreate before it can produce a map; passing null restores no saved
        // state.
        mapView.onCreate(null)

        carMarker.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        carMarker.setImageResource(R.drawable.ic_map_car)
        carMarker.setImageColor(ContextUtils.getAccentColor(context))
        addView(carMarker)

        // hidden until the map is ready
        ViewUtils.hide(mapView)

        // transparent overlay that handles clicks on the map
        clickOverlay.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        clickOverlay.setOnClickListener {
            // orderId is read at tap time, so a tap before setOrder or after setOrder(null) does
            // nothing.
            this@OrderLocationMap.orderId?.let {
                mapClickListener?.invoke(it)
            }
        }
        addView(clickOverlay)

        presenter.attachView(this)

        mapView.getMapAsync { googleMap ->
            ViewUtils.show(mapView)
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.setMapStyle(MapStyleOptions(AppState.instance.getMapStyle()))
            this.googleMap = googleMap
        }
    }

    override fun onLocationChanged(latlng: Pair<Double, Double>) {
        // A fix that arrives before the map exists waits for getMapAsync and is applied there, and
        // this branch returns early, so the visibility check below never runs for it.
        if (googleMap == null) {
            mapView.getMapAsync { googleMap ->
                ViewUtils.show(mapView)
                googleMap.uiSettings.isMyLocationButtonEnabled = false
                googleMap.setMapStyle(MapStyleOptions(AppState.instance.getMapStyle()))
                this.googleMap = googleMap
                moveCameraTo(latlng)
            }
            return
        } else {
            moveCameraTo(latlng)
        }
        // Once the camera has moved, a poll result that reaches a hidden or detached view ends
        // polling here.
        if (!ViewUtils.isVisible(this) || !isAttachedToWindow) {
            stopTracking()
        }
    }

    fun setOrder(orderId: String?, latitude: Double? = null, longitude: Double? = null) {
        // setOrderId already starts polling inside the presenter, and the check below stops it
        // again when the order is null or the view is hidden or detached.
        presenter.setOrderId(orderId)
        if (orderId == null || !ViewUtils.isVisible(this) || !isAttachedToWindow) {
            stopTracking()
        } else {
            startTracking()
        }
        this.orderId = orderId
        if (latitude != null && longitude != null) {
            moveCameraTo(Pair(latitude, longitude))
        }
    }

    private fun moveCameraTo(latlng: Pair<Double, Double>) {
        try {
            // With a null map, null != MAP_TYPE_NORMAL is true but the ?. assignments do nothing;
            // with a map that stopTracking left at MAP_TYPE_NONE, this restores normal tiles.
            if (googleMap?.mapType != GoogleMap.MAP_TYPE_NORMAL) {
                googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
                googleMap?.uiSettings?.isMyLocationButtonEnabled = false
            }
            if (mapView.visibility != View.VISIBLE) {
                ViewUtils.show(mapView)
            }
            // Centres the map on the fix at zoom 16 with a 4000 ms animation and no completion
            // callback.
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(LatLng(latlng.first, latlng.second), 16f),
                4000, null
            )
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        try {
            // If googleMap is null, the !! throws and the empty catch swallows the exception, so
            // rotateCarMarker still runs.
            googleMap!!.isTrafficEnabled = true
        } catch (e: Exception) { }
        rotateCarMarker(latlng)
    }

    private fun rotateCarMarker(latLng: Pair<Double, Double>) {
        // first location: only remember it
        if (lastLocation == null) {
            lastLocation = Location("OrderLocationMap")
            lastLocation!!.latitude = latLng.first
            lastLocation!!.longitude = latLng.second
            return
        }

        val newLocation = Location("OrderLocationMap")
        newLocation.latitude = latLng.first
        newLocation.longitude = latLng.second

        // Exactly equal coordinates leave both the rotation and lastLocation unchanged; for
        // example, (55.75, 37.62) twice in a row rotates nothing.
        if (lastLocation!!.latitude == newLocation.latitude &&
            lastLocation!!.longitude == newLocation.longitude) {
            return
        }

        // The bearing, in degrees, from newLocation.bearingTo(lastLocation) becomes the image
        // rotation and is animated over 300 ms.
        val bearing = newLocation.bearingTo(lastLocation)

        carMarker.animate()
            .rotation(bearing)
            .setDuration(300)
            .start()

        // set copies the new fix into the existing object, so the next call compares against it.
        lastLocation!!.set(newLocation)
    }

    private fun startTracking() {
        if (lastLocation != null) {
            moveCameraTo(Pair(lastLocation!!.latitude, lastLocation!!.longitude))
        }
        presenter.startPolling(false)
        // Undoes the MAP_TYPE_NONE left by stopTracking; while the map is still null, the ?. calls
        // do nothing.
        if (googleMap == null || googleMap!!.mapType != GoogleMap.MAP_TYPE_NORMAL) {
            googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        }
    }

    private fun stopTracking() {
        presenter.stopPolling()
        googleMap?.stopAnimation()
        googleMap?.mapType = GoogleMap.MAP_TYPE_NONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) {
            startTracking()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTracking()
    }

    /**
     * Android calls this for changes to this view or to an ancestor, and visibility is
     * changedView's new value, so hiding a parent also stops tracking.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            startTracking()
        } else {
            stopTracking()
        }
    }
}
