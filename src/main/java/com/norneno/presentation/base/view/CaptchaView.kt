/*
 * Displays a captcha image loaded from a URL built from dimension resources, a stored section, the
 * current time and the device language, next to a refresh icon that reloads it. The icon does
 * nothing until bindRefreshClick is called. After that, each tap notifies refreshClickListener,
 * reloads the image and spins the icon. The icon stays disabled until the spin animation ends.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import app.core.data.prefs.AuthStorage
import app.core.extensions.bindView
import core.common.utils.getResDimen as dimenSize
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.date.CalendarProvider
import java.util.Locale

class CaptchaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val loginCaptchaRefresh: IconImageView by bindView(R.id.loginCaptchaRefresh)
    private val loginCaptcha: WebImageView by bindView(R.id.loginCaptcha)

    var refreshClickListener: (() -> Unit)? = null

    /**
     * A distinct JVM name is needed because the property's own generated setter takes the same
     * function type and would clash with this method.
     */
    @JvmName("setRefreshClickListenerFn")
    fun setRefreshClickListener(listener: () -> Unit) {
        refreshClickListener = listener
    }

    /**
     * One animation instance is loaded on first use and reused. Its end callback re-enables the
     * refresh icon that the click handler disabled.
     */
    private val refreshAnimation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.circle_rotate)
            .apply { setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {}
                override fun onAnimationRepeat(p0: Animation?) {}
                override fun onAnimationEnd(p0: Animation?) {
                    loginCaptchaRefresh.isEnabled = true
                }
            }) }
    }

    init {
        inflate(context, R.layout.custom_captcha, this)
    }

    fun bindRefreshClick() {
        loginCaptchaRefresh.setOnClickListener {
            // Disabling the icon first ignores further taps until the animation ends, and clearing
            // any running animation lets the new spin start from the beginning.
            it.isEnabled = false
            it.clearAnimation()
            onRefresh()
            it.startAnimation(refreshAnimation)
        }
    }

    private fun onRefresh() {
        // The external listener is notified before the image reloads. If no listener is set, only
        // the reload happens.
        refreshClickListener?.invoke()
        loadCaptcha()
    }

    fun loadCaptcha() {
        // The timestamp in milliseconds changes between calls, so each load uses a different URL
        // even when the other parameters are unchanged.
        val url = ("https://captcha-host.example/captcha/?" +
                "width=%1\$s&" +
                "height=%2\$s&" +
                "font_size=%3\$s&" +
                "section=%4\$s&" +
                "timestamp=%5\$s&" +
                "language=%6\$s")
                .format(dimenSize(context, R.dimen.captcha_width),
                        dimenSize(context, R.dimen.captcha_height),
                        dimenSize(context, R.dimen.font_size_20),
                        AuthStorage.OrderPreferences.getSection(),
                        CalendarProvider.now().timeInMillis,
                        Locale.getDefault().language)
        loginCaptcha.loadUrl(url, true)
    }
}
