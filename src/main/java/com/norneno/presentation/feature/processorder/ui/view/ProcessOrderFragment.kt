package com.norneno.presentation.feature.processorder.ui.view

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class ProcessOrderFragment : Fragment() {

    companion object {
        fun newInstance(totalSum: Double) = ProcessOrderFragment().apply { arguments = bundleOf("totalSum" to totalSum) }
    }
}
