package com.norneno.presentation.feature.address.ui.details

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.address.Address

class AddressDetailsFragment : Fragment() {

    companion object {
        fun newInstance(address: Address?) = AddressDetailsFragment().apply { arguments = bundleOf("address" to address) }
    }
}
