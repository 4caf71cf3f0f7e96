package com.norneno.presentation.feature.about.ui.view

import androidx.fragment.app.Fragment

class AboutFragment : Fragment() {

    companion object {
        fun newInstance() = AboutFragment()
    }
}
