package app.core.presentation.features.menu.list

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.util.ArrayList

class MenuItemsFragment : Fragment() {

    companion object {
        fun newInstance(title: String, items: ArrayList<*>?, requestKey: String, isSearchNeeded: Boolean) = MenuItemsFragment().apply { arguments = bundleOf("title" to title, "items" to items, "requestKey" to requestKey, "isSearchNeeded" to isSearchNeeded) }
    }
}
