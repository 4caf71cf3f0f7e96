/*
 * Inflates the pickup map layout and wires the toolbar's back button to the router. It then sets
 * up a GeoLocationView, tied to the view lifecycle, that hides the user's own position and is
 * centred on the bounds of the current city's pickup addresses. A marker choice goes straight to
 * choosePickup with the hosting activity.
 */
package app.core.presentation.features.pickup.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.data.settings.AppSettings
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.maps.GeoLocationView
import com.norneno.presentation.utils.GeoUtils

/** The city's pickup points on the map; tapping a marker chooses that point. */
class PickupAddressMapFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pickup_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.pickupMapToolbar).setNavigationClickListener { getRouter().back() }
        val map = view.findViewById<GeoLocationView>(R.id.pickupMap)
        // The map observes the view's lifecycle, not the fragment's, so it follows the view being
        // created and destroyed when the fragment goes to the back stack.
        viewLifecycleOwner.lifecycle.addObserver(map)
        map.setMyLocationVisible(false)
        // AppSettings.getCity() can return null, and then a null list is passed to boundingCenter.
        map.configure(GeoUtils.boundingCenter(AppSettings.getCity()?.pickupAddresses), moveToBounds = true, defaultZoom = 14, boundingPadding = 0f)
        // activity is null once the fragment is detached; choosePickup still stores the point and
        // navigates, but skips refreshing the menu switcher.
        map.setSelectPickupAddressListener { choosePickup(activity, it) }
    }

    companion object {
        fun newInstance() = PickupAddressMapFragment()
    }
}
