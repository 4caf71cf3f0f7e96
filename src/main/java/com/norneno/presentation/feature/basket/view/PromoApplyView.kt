/*
 * Provides a rounded apply button that swaps its done label for a spinner while loading. The init
 * block inflates the progress layout, routes taps to doneClicked unless busy, tints the spinner,
 * sets the two-state background and then starts idle. showLoading and hideLoading, from
 * LoadingView, set busy along with visibility, so a caller holding this view can block repeat taps
 * during a request.
 */
package com.norneno.presentation.feature.basket.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import app.core.utils.getAttrColor
import app.core.extensions.getAccentColor as getDefaultColor
import app.common.extensions.dimension as getResDimension
import app.core.extensions.hide as gone
import app.common.extensions.invisible
import app.core.extensions.show as visible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.utils.DrawableFactory

class PromoApplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LoadingView {

    private val progressBarView: ProgressBar by bindView(R.id.progressBar)
    private val progressBackground: FrameLayout by bindView(R.id.progressBackground)
    private val progressDone: BaseTextView by bindView(R.id.progressDone)
    var doneClicked: (() -> Unit)? = null
    /**
     * True between showLoading and hideLoading; the click listener checks it.
     */
    private var busy = false

    init {
        // Must come before every bound view access below, since those views come from this layout.
        inflate(context, R.layout.custom_progress, this)
        setOnClickListener {
            // Taps are ignored while loading is shown
            if (busy) return@setOnClickListener
            doneClicked?.invoke()
        }
        // Tints the spinner with the theme's button text color using MULTIPLY.
        progressBarView.indeterminateDrawable?.setColorFilter(
            context.getAttrColor(R.attr.colorButtonText),
            PorterDuff.Mode.MULTIPLY
        )
        // Layout preview uses a fixed 12 dp radius instead of the dimension resource.
        val corner =
            if (isInEditMode) context.dpToPx(12).toFloat() else getResDimension(R.dimen.main_radius)
        // The background pairs the accent color with the theme's selected background color, at the
        // chosen corner radius.
        progressBackground.background = DrawableFactory.createTwoStateDrawable(
            context.getDefaultColor(),
            context.getAttrColor(R.attr.colorBackgroundSelected),
            corner
        )
        // Starts idle: label visible, spinner gone, taps accepted.
        hideLoading()
    }

    override fun showLoading() {
        busy = true
        progressDone.invisible()
        progressBarView.visible()
    }

    override fun hideLoading() {
        busy = false
        progressDone.visible()
        progressBarView.gone()
    }
}
