package com.norneno.presentation.feature.bonuses.ui.view

import androidx.fragment.app.Fragment

class BonusesFragment : Fragment() {

    companion object {
        fun newInstance() = BonusesFragment()
    }
}
