package com.norneno.presentation.feature.webpayment.ui.view

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack

class WebPaymentFragment : Fragment() {

    companion object {
        fun newInstance(d3s: D3S) = WebPaymentFragment().apply { arguments = bundleOf("d3s" to d3s) }

        fun newInstance(orderId: String?, urlBack: UrlBack?) = WebPaymentFragment().apply { arguments = bundleOf("orderId" to orderId, "urlBack" to urlBack) }
    }
}
