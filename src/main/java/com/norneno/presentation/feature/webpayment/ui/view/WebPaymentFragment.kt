package com.norneno.presentation.feature.webpayment.ui.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.extensions.showMessageDialog
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.norneno.domain.controller.ApiConfig
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import core.common.ui.dialog.builder.addButton

/** The payment page of an order in [NorneNoWebView]; its result is told in a dialog, then the app goes back. */
class WebPaymentFragment : Fragment(), NorneNoWebView.PaymentListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        NorneNoWebView(requireContext()).apply { id = R.id.web_payment_view }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view as NorneNoWebView
        val args = requireArguments()
        val d3s = args.getParcelable<D3S>("d3s")
        val urlBack = args.getSerializable("urlBack") as UrlBack?
        if (d3s != null) webView.loadD3s(d3s, this)
        else if (urlBack != null) webView.loadPaymentUrl(ApiConfig.baseUrl + "pay/page?order=" + args.getString("orderId"), urlBack, this)
    }

    override fun onLoadStart() {}

    override fun onProgress(progress: Int) {}

    override fun onExternalIntent(intent: Intent) = startActivity(intent)

    override fun onSuccess() = finish(R.string.web_payment_success)

    override fun onFailure() = finish(R.string.web_payment_failure)

    private fun finish(message: Int) {
        val context = context ?: return
        getRouter().backTo(null)
        context.showMessageDialog(getString(message)) { addButton {} }
    }

    companion object {
        fun newInstance(d3s: D3S) = WebPaymentFragment().apply { arguments = bundleOf("d3s" to d3s) }

        fun newInstance(orderId: String?, urlBack: UrlBack?) = WebPaymentFragment().apply { arguments = bundleOf("orderId" to orderId, "urlBack" to urlBack) }
    }
}
