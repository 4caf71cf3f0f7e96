package app.core.presentation.features.screenq.ui

import androidx.fragment.app.Fragment

class ScreenQFragment : Fragment() {

    companion object {
        fun newInstance() = ScreenQFragment()
    }
}
