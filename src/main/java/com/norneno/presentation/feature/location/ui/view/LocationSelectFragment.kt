package com.norneno.presentation.feature.location.ui.view

import androidx.fragment.app.Fragment

class LocationSelectFragment : Fragment() {

    companion object {
        fun newInstance() = LocationSelectFragment()
    }
}
