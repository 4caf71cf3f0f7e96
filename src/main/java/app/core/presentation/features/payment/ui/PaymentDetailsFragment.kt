package app.core.presentation.features.payment.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class PaymentDetailsFragment : Fragment() {

    companion object {
        fun newInstance(orderId: String) = PaymentDetailsFragment().apply { arguments = bundleOf("orderId" to orderId) }
    }
}
