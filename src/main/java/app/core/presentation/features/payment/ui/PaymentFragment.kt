package app.core.presentation.features.payment.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.payment.Payment

class PaymentFragment : Fragment() {

    companion object {
        fun newInstance() = PaymentFragment()

        fun forPayment(orderId: String, payment: Payment) = PaymentFragment().apply { arguments = bundleOf("orderId" to orderId, "payment" to payment) }
    }
}
