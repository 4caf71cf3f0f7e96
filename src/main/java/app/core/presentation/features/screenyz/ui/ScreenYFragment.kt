package app.core.presentation.features.screenyz.ui

import androidx.fragment.app.Fragment

class ScreenYFragment : Fragment() {

    companion object {
        fun newInstance() = ScreenYFragment()
    }
}
