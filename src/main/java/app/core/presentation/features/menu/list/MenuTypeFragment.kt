package app.core.presentation.features.menu.list

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.leftmenu.MenuTypeItem

class MenuTypeFragment : Fragment() {

    companion object {
        fun newInstance(item: MenuTypeItem) = MenuTypeFragment().apply { arguments = bundleOf("item" to item) }
    }
}
