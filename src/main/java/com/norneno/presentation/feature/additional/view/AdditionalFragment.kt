package com.norneno.presentation.feature.additional.view

import androidx.fragment.app.Fragment

class AdditionalFragment : Fragment() {

    companion object {
        fun newInstance() = AdditionalFragment()
    }
}
