package app.core.presentation.features.screenyz.ui

import androidx.fragment.app.Fragment

class ScreenZFragment : Fragment() {

    companion object {
        fun newInstance() = ScreenZFragment()
    }
}
