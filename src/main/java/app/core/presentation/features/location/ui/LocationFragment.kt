/*
 * Hosts the location picker. The layout root is a LocationView that gets a back-reference to this
 * fragment and is driven by a LocationPresenter created for that view. The menu item opened after
 * saving comes from the "item" argument, or MENU when it is absent or of another type. The
 * presenter is attached right after creation, and in onDestroyView it is detached and dropped, so
 * responses that arrive later are ignored by it.
 */
package app.core.presentation.features.location.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.core.ui.screens.locations.base.NavigationFragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.locations.view.LocationView
import com.norneno.presentation.feature.main.activity.MainActivity

/** The location screen (`locationScreen(item)`): LocationView; once saved it opens [MenuTypeItem] `item`. */
class LocationFragment : NavigationFragment() {

    private var presenter: LocationPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_location, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val locationView = view as LocationView
        locationView.fragment = this
        val next = arguments?.getSerializable("item") as? MenuTypeItem ?: MenuTypeItem.MENU
        // The controller gets the application context, not the activity. The save callback does
        // nothing unless the host is a MainActivity.
        presenter = LocationPresenter(locationView, NorneNoController(requireContext().applicationContext)) {
            (activity as? MainActivity)?.onLocationChosen(next)
        }.also { it.attach() }
    }

    override fun onDestroyView() {
        presenter?.detach()
        presenter = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(item: MenuTypeItem) = LocationFragment().apply { arguments = bundleOf("item" to item) }
    }
}
