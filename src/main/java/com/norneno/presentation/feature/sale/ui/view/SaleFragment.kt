package com.norneno.presentation.feature.sale.ui.view

import androidx.fragment.app.Fragment

class SaleFragment : Fragment() {

    companion object {
        fun newInstance() = SaleFragment()
    }
}
