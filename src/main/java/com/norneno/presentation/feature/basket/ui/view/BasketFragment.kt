package com.norneno.presentation.feature.basket.ui.view

import androidx.fragment.app.Fragment

class BasketFragment : Fragment() {

    companion object {
        fun newInstance() = BasketFragment()
    }
}
