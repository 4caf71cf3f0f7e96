package core.app.feature.maps.markers.pickup

import android.content.Context
import app.core.util.ContextUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.norneno.data.dto.PickupAddress

object IconUtils {

    /** A marker in the app's colour per pickup point with coordinates, titled with its name and tagged with its id. */
    fun addPickupMarkers(context: Context, googleMap: GoogleMap, pickupAddresses: List<PickupAddress>): List<Marker> {
        val icon = ContextUtils.getBitmap(context, R.drawable.ic_mappin, ContextUtils.getPrimaryColor(context))
            ?.let { BitmapDescriptorFactory.fromBitmap(it) }
        return pickupAddresses.filter { it.isInitedCoordinates() }.map { pickup ->
            googleMap.addMarker(
                MarkerOptions()
                    .position(LatLng(pickup.latitude!!.toDouble(), pickup.longitude!!.toDouble()))
                    .title(pickup.name)
                    .icon(icon)
            ).apply { tag = pickup.id }
        }
    }
}
