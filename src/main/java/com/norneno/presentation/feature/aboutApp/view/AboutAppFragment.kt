package com.norneno.presentation.feature.aboutApp.view

import androidx.fragment.app.Fragment

class AboutAppFragment : Fragment() {

    companion object {
        fun newInstance() = AboutAppFragment()
    }
}
