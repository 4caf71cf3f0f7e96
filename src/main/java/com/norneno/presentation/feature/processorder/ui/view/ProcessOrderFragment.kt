package com.norneno.presentation.feature.processorder.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.NorneNo.NaroFominskSushiBarNacumi.R

class ProcessOrderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.process_order_fragment, container, false)

    companion object {
        fun newInstance(totalSum: Double) = ProcessOrderFragment().apply { arguments = bundleOf("totalSum" to totalSum) }
    }
}
