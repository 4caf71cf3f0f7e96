package app.core.presentation.features.lazyload

import androidx.fragment.app.Fragment

class LazyLoadFragment : Fragment() {

    companion object {
        fun newInstance() = LazyLoadFragment()
    }
}
