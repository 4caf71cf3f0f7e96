/*
 * Lets the user pick a delivery address in two ways: a search view whose results go to choose, and
 * a map whose pin sits where the camera settles. Each camera move clears the pinned address and
 * disables the choose button. It then schedules a lookup of the address at that point on the main
 * handler after CAMERA_SETTLE_MS, and only the latest scheduled lookup may fill the address text.
 * choose refuses points outside every delivery district. Otherwise it merges the place into the
 * address passed in, posts the result and goes back.
 */
package app.core.presentation.features.geo.location

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.extensions.showMessageDialog
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.android.gms.maps.model.LatLng
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.presentation.base.navigation.FSResultHandler
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import com.norneno.presentation.feature.geosearch.model.GeoStartType
import com.norneno.presentation.feature.geosearch.presenter.GeoSearchPresenter
import com.norneno.presentation.feature.maps.GeoLocationView
import com.norneno.presentation.feature.search.view.SearchLocationView

/** The address by search or by the pin in the middle of the map with the delivery zones; the chosen one goes back as [RESULT_ADDRESS]. */
class GeoLocationFragment : Fragment() {

    /**
     * Main-thread handler shared by search and map; onDestroyView clears everything queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The most recently scheduled lookup. An answer from any older one is dropped by comparing
     * against this.
     */
    private var reverse: Runnable? = null
    /**
     * The address under the current pin. It is null while the map moves or when nothing was found,
     * and the choose button acts on it.
     */
    private var pinned: GeoAddress? = null
    private lateinit var presenter: GeoSearchPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_geo_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        val search = view.findViewById<SearchLocationView>(R.id.geoSearch)
        val map = view.findViewById<GeoLocationView>(R.id.geoMap)
        val addressText = view.findViewById<TextView>(R.id.geoAddress)
        val choose = view.findViewById<View>(R.id.geoChoose)
        // Presenter messages appear in a dialog, and empty ones are dropped.
        presenter = GeoSearchPresenter(view.context) { if (it.isNotEmpty()) view.context.showMessageDialog(it) }

        view.findViewById<FSToolbar>(R.id.geoToolbar).apply {
            setTitle(R.string.geo_title)
            setNavigationClickListener { getRouter().back() }
            addItem(ToolbarIconItem().apply {
                setIconRes(R.drawable.ic_action_search, R.string.menu_search_hint)
                clickListener = {
                    search.show()
                    search.setSearchVisible(true)
                }
            })
        }

        search.findViewById<View>(R.id.shadow_button).setVisible(false)
        // The search view shows itself while expanded and hides when collapsed.
        search.setOnExpandListener { search.setVisible(it) }
        search.setOnSelectListener(::choose)
        // the search view hears the text off the main thread
        search.setOnTextListener { query -> handler.post { presenter.search(query) { search.showResults(query, it) } } }
        search.setupSearchListener()
        // Opens with the search field up only in SEARCH mode.
        search.setSearchVisible(arguments.getSerializable("mode") == GeoStartType.SEARCH)

        map.configure(startPosition = arguments.getSerializable("coordinates") as GeoCoordinates?, isVisibleMarker = true, isVisiblePolygons = true)
        // The map receives the view's lifecycle events.
        viewLifecycleOwner.lifecycle.addObserver(map)
        map.cameraMoveListener = { point ->
            pinned = null
            choose.isEnabled = false
            addressText.setText(R.string.geo_move_map)
            reverse?.let(handler::removeCallbacks)
            reverse = object : Runnable {
                override fun run() = presenter.reverse(point) { found ->
                    // only the answer for where the pin is now
                    if (reverse !== this) return@reverse
                    pinned = found
                    addressText.text = found?.display ?: getString(R.string.search_not_found_address)
                    // Choosing stays disabled when no address was found.
                    choose.isEnabled = found != null
                }
            }.also { handler.postDelayed(it, CAMERA_SETTLE_MS) }
        }
        // Does nothing while no address is pinned.
        choose.setOnClickListener { pinned?.let(::choose) }
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        // Clearing the reference also makes any answer still on its way fail the identity check
        // above.
        reverse = null
        super.onDestroyView()
    }

    /** A point outside every delivery zone is refused; else the address (the edited one with the new place) goes back. */
    private fun choose(found: GeoAddress) {
        // Example: a point for which districtsAt returns an empty list shows the out-of-zone
        // dialog, and nothing is returned.
        if (presenter.districtsAt(LatLng(found.latitude.toDouble(), found.longitude.toDouble())).isEmpty()) {
            requireContext().showMessageDialog(R.string.geo_out_of_zone)
            return
        }
        val place = Address.newInstance(found)
        // An address passed in keeps its other fields and takes only the street, house, building,
        // zip code, first line and coordinates of the new place. Without one, the place itself is
        // used.
        val address = requireArguments().getParcelable<Address>("address")?.copy(
            street = place.street, house = place.house, building = place.building, zipCode = place.zipCode,
            addressLine1 = place.addressLine1, latitude = place.latitude, longitude = place.longitude
        ) ?: place
        // Stored under RESULT_ADDRESS before going back.
        FSResultHandler.setResult(RESULT_ADDRESS, address)
        getRouter().back()
    }

    companion object {
        const val RESULT_ADDRESS = "geo_address"
        /**
         * How long the camera must stay still before the address is looked up.
         */
        private const val CAMERA_SETTLE_MS = 400L

        fun newInstance(coordinates: GeoCoordinates?, mode: GeoStartType, address: Address?) = GeoLocationFragment().apply { arguments = bundleOf("coordinates" to coordinates, "mode" to mode, "address" to address) }
    }
}
