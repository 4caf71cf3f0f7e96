package com.norneno.presentation.feature.address.ui.list

import androidx.fragment.app.Fragment

class AddressesListFragment : Fragment() {

    companion object {
        fun newInstance() = AddressesListFragment()
    }
}
