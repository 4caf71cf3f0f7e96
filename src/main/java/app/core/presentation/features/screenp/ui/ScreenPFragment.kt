package app.core.presentation.features.screenp.ui

import androidx.fragment.app.Fragment

class ScreenPFragment : Fragment() {

    companion object {
        fun newInstance() = ScreenPFragment()
    }
}
