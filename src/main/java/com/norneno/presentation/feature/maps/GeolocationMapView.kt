/*
 * Embeds a Google map in this layout, draws a city's district polygons with name labels and
 * pickup-address markers on it, and reports camera moves and pickup selections through listener
 * properties. initialize creates and starts the embedded map view once, sizes it from the screen
 * height, then asks for the GoogleMap asynchronously. Until onMapReady stores that map, setCity
 * and setPickupAddresses return early and the camera and padding calls do nothing. Lifecycle
 * events are forwarded to the embedded map, and the created flag is shared with initialize so
 * onCreate runs only once.
 */
package com.norneno.presentation.feature.maps

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.presentation.base.view.NestedMapView
import com.norneno.presentation.utils.GeoUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import core.app.common.display.MapDimensions
import app.core.data.state.AppState
import app.common.extensions.CollectionUtils
import app.core.utils.ViewUtils
import core.app.feature.maps.markers.pickup.IconUtils

class GeolocationMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : BaseMapView(context, attrs, defStyleAttr) {
    /**
     * Null until onMapReady runs; every method that touches the map checks it first.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Holds only the pickup markers from the last non-empty setPickupAddresses call; district
     * label markers are not kept, so setTitle can only find pickup markers.
     */
    private var markers: List<Marker> = emptyList()
    private val geolocationGoogleMap by ViewUtils.bindView<NestedMapView>(this, R.id.geolocationGoogleMap)

    /**
     * Starts at -1, which matches no Configuration orientation value, so the first updateMapHeight
     * call always sets the height.
     */
    private var lastOrientation = -1
    /**
     * Set by either initialize or ON_CREATE, so the embedded map's onCreate is not called a second
     * time.
     */
    private var created = false

    override var cameraMoveListener: ((LatLng) -> Unit)? = null
    override var selectAddressListener: ((LatLng, List<District>) -> Unit)? = null
    override var selectPickupAddressListener: ((PickupAddress) -> Unit)? = null
    override var mapOnInit: (() -> Unit)? = null

    init {
        inflate(context, R.layout.custom_dialog_geolocation_google_map, this)
    }

    // Recalculates the map height from the screen height whenever the orientation changes.
    private fun updateMapHeight(orientation: Int?) {
        orientation ?: return
        // Skips recalculation when the orientation is unchanged. Both initialize and
        // onConfigurationChanged call this method.
        if (lastOrientation == orientation) return

        // If the view's params are not LinearLayout params, the height is left unchanged, but
        // lastOrientation is still updated below.
        val params = geolocationGoogleMap.layoutParams as? LinearLayout.LayoutParams
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // The result is truncated to whole pixels; with a divider of 2.0, a 1920 px tall screen
        // gives 960.
        val mapHeight = (dm.heightPixels / MapDimensions.heightDivider()).toInt()

        params?.height = mapHeight

        lastOrientation = orientation
    }

    private fun addCameraMoveListener(googleMap: GoogleMap) {
        googleMap.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener {
            override fun onCameraMove() {
                // Reports the point at the center of the camera as it moves.
                val latLng: LatLng = googleMap.cameraPosition.target
                cameraMoveListener?.invoke(latLng)
            }
        })
    }

    private fun configureMap(googleMap: GoogleMap) {
        val uiSettings = googleMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        // The blue location dot appears only when location permission is granted; the built-in
        // button stays hidden either way.
        googleMap.isMyLocationEnabled = !GeoUtils.instance.lacksLocationPermission(context)
        googleMap.setMapStyle(MapStyleOptions(AppState.instance.mapStyleJson()))
        addCameraMoveListener(googleMap)
    }

    override fun setCity(city: City?) {
        // A city passed before the map is ready is dropped, because nothing is stored to draw
        // later.
        if (googleMap == null) return
        val districts = city?.getDistricts()
        val centroidPoints: MutableList<LatLng?> = ArrayList<LatLng?>()

        if (districts != null) {
            for (district in districts) {
                val name = district.getName()
                // The color is hex without '#'. The stroke uses it as is, and the fill puts 40 in
                // front as the alpha, so for RRGGBB the fill is about 25% opaque.
                val color: String = district.getPolygons()?.getColor() ?: "FFFFFF"
                // A district may have several polygons. Each one is a list of [latitude,
                // longitude] string pairs.
                val coordinates: ArrayList<ArrayList<ArrayList<String>>>? = district.getPolygons()?.getCoordinates()
                if (coordinates != null) {
                    for (coordList in coordinates) {
                        val polygon = PolygonOptions()
                        polygon.strokeWidth(3f)
                        polygon.strokeColor(Color.parseColor("#$color"))
                        polygon.fillColor(Color.parseColor("#40$color"))
                        for (coord in coordList) {
                            polygon.add(LatLng(coord[0].toDouble(), coord[1].toDouble()))
                        }
                        // Each polygon gets its own label at its centroid, so a district with two
                        // polygons shows its name twice.
                        val centroid: LatLng = GeoUtils.polygonCentroid(polygon.points)
                        centroidPoints.add(centroid)
                        val marker: MarkerOptions? = GeoUtils.createTextMarker(context, centroid, name, 15, 12, Color.parseColor("#$color"))
                        if (marker != null) googleMap?.addMarker(marker)
                        googleMap?.addPolygon(polygon)
                    }
                }
            }
        }
    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun setPickupAddresses(pickupAddresses: List<PickupAddress>?) {
        val googleMap = this.googleMap ?: return

        // An empty or null list keeps the previous markers, but the click listener below is still
        // replaced.
        if (pickupAddresses != null && CollectionUtils.isNotEmpty(pickupAddresses)) {
            markers = IconUtils.addPickupMarkers(context, googleMap, pickupAddresses)
        }
        googleMap.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                marker.showInfoWindow()
                // The marker tag holds the id of its pickup address.
                val tag = marker.tag
                var pickupAddress: PickupAddress? = null
                if (tag != null && pickupAddresses != null) {
                    for (pa in pickupAddresses) {
                        // Matches only when the tag is an Int equal to the address id. A marker
                        // with any other tag selects nothing.
                        if (tag is Int && pa.getId() == tag) {
                            pickupAddress = pa
                            break
                        }
                    }
                }
                if (pickupAddress != null) selectPickupAddressListener?.invoke(pickupAddress)
                // Returning true consumes the click, so the map's default click handling does not
                // run; the info window is opened by hand above instead.
                return true
            }
        })
    }

    override fun setTitle(title: String) {
        var found : Marker? = null

        // Takes the first pickup marker whose title matches exactly; with no match, no window
        // opens.
        for (marker in markers) {
            if (marker.title != title) continue
            found = marker
            break
        }
        found?.showInfoWindow()
    }

    override fun moveCamera(latLng: GeoCoordinates, zoom: Float) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latLng.latitude, latLng.longitude), zoom))
    }

    override fun initialize() {
        if (!created) {
            // Null means no saved state is restored.
            geolocationGoogleMap.onCreate(null)
            geolocationGoogleMap.onStart()
            created = true
        }
        val orientation = context.resources.configuration.orientation
        updateMapHeight(orientation)
        // Posting defers the map request until the view has handled its pending layout work, such
        // as the height change just made.
        geolocationGoogleMap.post(object : Runnable {
            override fun run() {
                geolocationGoogleMap.getMapAsync(object : OnMapReadyCallback {
                    override fun onMapReady(gMap: GoogleMap) {
                        // The map is stored before mapOnInit runs, so a callback that calls
                        // setCity or setPickupAddresses finds the map ready.
                        googleMap = gMap
                        configureMap(gMap)
                        mapOnInit?.invoke()
                    }
                })
            }
        })
    }

    override fun onLifecycleEvent(event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_CREATE -> {
                // Skipped if initialize already created the map view.
                if (created) return
                geolocationGoogleMap.onCreate(null)
                created = true
            }

            Lifecycle.Event.ON_START -> geolocationGoogleMap.onStart()
            Lifecycle.Event.ON_RESUME -> geolocationGoogleMap.onResume()
            Lifecycle.Event.ON_PAUSE -> geolocationGoogleMap.onPause()
            Lifecycle.Event.ON_STOP -> geolocationGoogleMap.onStop()
            Lifecycle.Event.ON_DESTROY -> geolocationGoogleMap.onDestroy()

            else -> {}
        }
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        googleMap?.setPadding(left, top, right, bottom)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Resizes the map after a rotation; a null configuration is ignored inside
        // updateMapHeight.
        updateMapHeight(newConfig?.orientation)
    }
}
