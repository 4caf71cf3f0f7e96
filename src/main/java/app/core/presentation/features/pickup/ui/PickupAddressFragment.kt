/*
 * Builds the pickup list once, in onViewCreated, from the saved city's pickupAddresses. It
 * inflates one about_pickup_address row per entry straight into the pickupList container instead
 * of using an adapter. A tap passes the activity and that pickup to choosePickup. The map icon is
 * added to the toolbar only when settings do not hide the map, and with no saved city the list
 * stays empty.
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
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import com.norneno.presentation.feature.about.view.PickupAddressesView

/** The city's pickup points to choose from; the toolbar's pin shows them on the map. */
class PickupAddressFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pickup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<FSToolbar>(R.id.pickupToolbar)
        toolbar.setNavigationClickListener { getRouter().back() }
        if (!AppSettings.isMapHidden()) {
            toolbar.addItem(ToolbarIconItem().apply {
                setIconRes(R.drawable.ic_mappin, R.string.button_map)
                clickListener = { getRouter().navigateTo(AppScreens.pickUpMapScreen(), false) }
            })
        }

        val list = view.findViewById<ViewGroup>(R.id.pickupList)
        val pickups = AppSettings.getCity()?.pickupAddresses.orEmpty()
        pickups.forEachIndexed { index, pickup ->
            val item = layoutInflater.inflate(R.layout.about_pickup_address, list, false) as PickupAddressesView
            // Only the name and address are shown; the other two bind arguments are null.
            item.bind(pickup.name, pickup.address, null, null)
            item.setOnClickListener { choosePickup(activity, pickup) }
            // Only the last row hides its divider, so the list does not end with a line.
            if (index == pickups.lastIndex) item.hideDivider()
            list.addView(item)
        }
    }

    companion object {
        fun newInstance() = PickupAddressFragment()
    }
}
