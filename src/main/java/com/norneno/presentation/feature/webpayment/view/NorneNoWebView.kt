/*
 * A WebView that runs a card payment page and turns its outcome into one success or failure call
 * on a listener. loadPaymentUrl matches navigated URLs against the success and fail lists of a
 * UrlBack. loadD3s loads a D3S form URL and, once a page containing the check action finishes,
 * reads JSON from its first pre element through a JavaScript bridge. PaymentWebViewClient routes
 * navigation, errors and page loads into these checks. setResult reports the outcome, clears the
 * listener so later events report nothing, and stops loading.
 */
package com.norneno.presentation.feature.webpayment.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.AttrRes

import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.norneno.domain.logging.ErrorLogger

import app.core.utils.ViewUtils

import org.json.JSONObject

class NorneNoWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Set by loadPaymentUrl; while it is null neither URL matcher can match.
     */
    private var urlBack: UrlBack? = null
    /**
     * Set by loadD3s; its check action picks which finished page is read, and its field lists
     * decide the outcome.
     */
    private var d3s: D3S? = null

    /**
     * Cleared by setResult, so after the first outcome no callback reaches anyone until a load
     * method sets it again.
     */
    var listener: PaymentListener? = null

    init {
        initSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        this.isFocusable = true
        this.isFocusableInTouchMode = true

        webViewClient = PaymentWebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                listener?.onProgress(progress)
            }
        }
    }

    private fun matchesFailUrl(failingUrl: String) =
        urlBack?.fail?.any { failingUrl.contains(it) } == true

    private fun matchesSuccessUrl(url: String) =
        urlBack?.success?.any { url.contains(it, ignoreCase = true) } == true

    /**
     * Returns false when the URL settled the outcome, so onPageStarted skips its super call.
     * Success is checked first, so a URL in both lists counts as success.
     */
    private fun handleNavigation(url: String): Boolean {
        when {
            matchesSuccessUrl(url) -> {
                setResult(true)
                return false
            }
            matchesFailUrl(url) -> {
                setResult(false)
                return false
            }
        }
        return true
    }

    private fun setResult(success: Boolean) {
        if (success) listener?.onSuccess() else listener?.onFailure()
        listener = null
        stopLoading()
    }

    /**
     * JSONObject.get throws when a key is absent, so a missing "Success" or "Status" lands in the
     * catch as failure. A value of the wrong type falls back to false or "AUTH_FAIL".
     */
    private fun handlePageResult(pageJson: String) {
        ViewUtils.hideKeyboard(this)
        try {
            val json = JSONObject(pageJson)

            val success = json.get("Success") as? Boolean ?: false
            val status = json.get("Status") as? String ?: "AUTH_FAIL"

            // The page body holds a JSON object with "Success" and "Status" that are matched against the form's fields
            d3s?.fields?.successFields?.find { it.success == success && it.status?.contains(status, ignoreCase = true) == true }
                ?.let {
                    setResult(true)
                    return
                }
            // Reached only when no success field matched; if no fail field matches either, nothing
            // is reported and the listener stays set. A field matches when its status contains the
            // page status ignoring case, e.g. "AUTH_OK" matches "auth_ok_3ds".
            d3s?.fields?.failFields?.find { it.success == success && it.status?.contains(status, ignoreCase = true) == true }
                ?.let {
                    setResult(false)
                    return
                }

        } catch (e: Exception) {
            // Any parse or lookup error is reported as failure.
            ErrorLogger.log("Google Pay fail: ${e.message}")
            setResult(false)
        }
    }

    fun loadPaymentUrl(url: String, postBackUrl: UrlBack, listener: PaymentListener?) {
        this.listener = listener
        this.urlBack = postBackUrl
        this.listener?.onLoadStart()
        loadUrl(url)
    }

    fun loadD3s(d3s: D3S, listener: PaymentListener?) {
        this.listener = listener
        this.d3s = d3s

        this.listener?.onLoadStart()

        // Without an action URL neither the bridge nor a page is loaded, though onLoadStart has
        // already fired.
        d3s.url?.urlAction?.let { url ->
            addJavascriptInterface(JsBridge(), "D3SInterface")
            loadUrl(url)
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun showPage(page: String?) {
            page ?: return
            post { handlePageResult(page) }
        }
    }

    private inner class PaymentWebViewClient : WebViewClient() {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // Any non-http scheme is handed to the listener as a view intent instead of loading,
            // and "play.google" URLs are dropped without notice.
            if (url.startsWith("http").not()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                listener?.onExternalIntent(intent)
                return true
            } else if (url.contains("play.google")) {
                return true
            }

            // A success URL is caught here before it loads; fail URLs are only caught at page
            // start or on error.
            if (matchesSuccessUrl(request.url.toString())) {
                setResult(true)
                return true
            }

            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            if (handleNavigation(url)) {
                super.onPageStarted(view, url, favicon)
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Only errors on URLs in the fail list report failure; other load errors are ignored.
            if (matchesFailUrl(request.url.toString())) setResult(false)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String
        ) {
            if (matchesFailUrl(failingUrl)) setResult(false)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            url?.let {
                val checkAction = d3s?.url?.checkAction
                // Runs only when the finished URL contains the check action; the script passes the
                // first pre element's content to the bridge added in loadD3s.
                if (!checkAction.isNullOrEmpty() && url.contains(checkAction)) {
                    loadUrl("javascript:D3SInterface.showPage(document.body.getElementsByTagName('pre')[0].innerHTML);")
                }
                super.onPageFinished(view, url)
            }
        }
    }

    interface PaymentListener {
        fun onLoadStart()
        fun onProgress(progress: Int)
        fun onExternalIntent(intent: Intent)
        fun onSuccess()
        fun onFailure()
    }
}
