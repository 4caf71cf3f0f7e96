package app.core.presentation.features.screenu.ui

import androidx.fragment.app.Fragment

class ScreenUFragment : Fragment() {

    companion object {
        fun newInstance() = ScreenUFragment()
    }
}
