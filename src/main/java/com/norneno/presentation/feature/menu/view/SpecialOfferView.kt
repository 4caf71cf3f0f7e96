/*
 * Shows one special offer in a layout that matches the screen orientation. The portrait and
 * landscape layouts are both inflated up front, and bind writes the offer into each of them. A
 * rotation therefore only swaps which layout is attached, with no rebinding. updateLayout compares
 * the stored orientation with the current configuration. It runs forced during construction and
 * unforced on attach and on each configuration change.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import app.core.util.ContextUtils
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.presentation.base.view.FSLinearLayout
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.base.BaseTextView
import kotlin.math.roundToInt

class SpecialOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both layouts are inflated without a parent, so either one can later be added as this frame's
     * only child.
     */
    private val viewPortrait = LayoutInflater.from(context).inflate(R.layout.custom_view_offer_portrait, null)
    private val viewLandscape = LayoutInflater.from(context).inflate(R.layout.custom_view_offer_landscape, null)
    private val descriptionContainer = viewLandscape.findViewById<FSLinearLayout>(R.id.offerDescriptionContainer)
    private val imagePortrait = viewPortrait.findViewById<WebImageView>(R.id.offerImage)
    private val imageLandscape = viewLandscape.findViewById<WebImageView>(R.id.offerImage)
    private val namePortrait = viewPortrait.findViewById<BaseTextView>(R.id.offerName)
    private val nameLandscape = viewLandscape.findViewById<BaseTextView>(R.id.offerName)
    private val descriptionPortrait = viewPortrait.findViewById<BaseTextView>(R.id.offerDescription)
    private val descriptionLandscape = viewLandscape.findViewById<BaseTextView>(R.id.offerDescription)
    /**
     * The last orientation applied; updateLayout skips the swap while this matches the
     * configuration.
     */
    private var orientation = resources.configuration.orientation

    init {
        imagePortrait.setSize(25, 10)
        imageLandscape.setSize(25, 10)
        // Caps the landscape description block at 60% of the screen height if built in portrait,
        // else 60% of the width; for example, 2000 px gives 1200. The cap is computed only once
        // here.
        descriptionContainer.setMaxHeight((0.6 * (if (ContextUtils.isPortrait(context)) ContextUtils.screenHeight(context).toDouble()
        else ContextUtils.screenWidth(context).toDouble())).roundToInt())
        // Forced, because the stored orientation already equals the current one, so an unforced
        // call would attach nothing.
        updateLayout(true)

        // Children and padding areas are not clipped, so the content may draw beyond this frame's
        // bounds.
        clipChildren = false
        clipToPadding = false
    }

    // Swaps the shown layout when the orientation has changed (or always when forced)
    private fun updateLayout(force: Boolean) {
        val newOrientation = resources.configuration.orientation
        if (newOrientation == orientation && !force) return

        orientation = newOrientation
        // Removes the old layout before adding the other, so exactly one layout is ever attached.
        removeAllViews()
        addView(getView())
    }

    private fun getView(): View {
        // Chooses the layout by ContextUtils.isPortrait, not by the stored orientation field.
        return if (!ContextUtils.isPortrait(context)) viewLandscape else viewPortrait
    }

    /**
     * Fills both layouts so the hidden one is already current when the orientation flips; a null
     * name or description becomes empty text.
     */
    fun bind(offer: SpecialOffer) {
        imagePortrait.loadUrl(offer.image, true, scaleType = ImageView.ScaleType.CENTER_CROP)
        imageLandscape.loadUrl(offer.image, true, scaleType = ImageView.ScaleType.CENTER_CROP)
        namePortrait.text = offer.name.orEmpty()
        nameLandscape.text = offer.name.orEmpty()
        descriptionPortrait.text = offer.description.orEmpty()
        descriptionLandscape.text = offer.description.orEmpty()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Catches a rotation that happened while the view was detached.
        updateLayout(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout(false)
    }
}
