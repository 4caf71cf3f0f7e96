/*
 * A pick-one-from-a-list screen. The title, items, request key and whether search starts open all
 * come from the arguments that newInstance builds. The layout root is a LocationListView that
 * holds the items and the search, with a toolbar offering back and a search icon. Choosing a row
 * posts the row's name as the result under the request key and closes the screen, so whoever
 * listens on that key receives it.
 */
package app.core.presentation.features.location.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.common.ui.base.fragment.BaseFragment
import app.core.extensions.setVisible
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.locations.LocationModel
import com.norneno.presentation.base.navigation.setResult
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarIconItem
import com.norneno.presentation.feature.locations.view.LocationListView
import java.util.ArrayList

/** The location list screen (`locationListScreen`): a tap answers the row's name under the request key. */
class LocationListFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_location_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val requestKey = args.getString("requestKey").orEmpty()
        val listView = view as LocationListView
        val toolbar = view.findViewById<FSToolbar>(R.id.locationListToolbar)
        toolbar.setTitle(args.getString("title").orEmpty())
        toolbar.navigationClickListener = { getRouter().back() }
        toolbar.addItem(ToolbarIconItem().apply {
            setIconRes(R.drawable.ic_action_search, R.string.menu_search_hint)
            clickListener = { listView.setSearchVisible(true) }
        })
        // A missing list is read as empty, so the screen opens with no rows and does not fail.
        listView.setItems(args.getParcelableArrayList<LocationModel>("items").orEmpty())
        listView.setupSearch()
        // The toolbar is hidden while the list reports itself expanded and shown again when it
        // collapses.
        listView.setExpandListener { toolbar.setVisible(!it) }
        // Search opens at start only when the flag was set; the toolbar icon can open it later.
        listView.setSearchVisible(args.getBoolean("isSearchNeeded"))
        listView.setSelectListener { name ->
            setResult(requestKey, name)
            getRouter().back()
        }
    }

    companion object {
        /**
         * Accepts an untyped list so callers can pass any list.
         */
        fun newInstance(title: String, items: ArrayList<*>?, requestKey: String, isSearchNeeded: Boolean) = LocationListFragment().apply {
            arguments = bundleOf("title" to title, "requestKey" to requestKey, "isSearchNeeded" to isSearchNeeded).apply {
                // Only LocationModel entries are kept and copied into an ArrayList, as
                // putParcelableArrayList requires. A null list stores null, which onViewCreated
                // reads as empty.
                putParcelableArrayList("items", items?.filterIsInstance<LocationModel>()?.let { ArrayList(it) })
            }
        }
    }
}
