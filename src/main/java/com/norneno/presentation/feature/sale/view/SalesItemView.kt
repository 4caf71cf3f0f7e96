/*
 * Shows one sale as a card with a name, an image and a description that expands or collapses. The
 * expanded flag is stored on the bound Sale object itself, so bindSale, the click handler and
 * onSizeChanged all read the same state. Clicks animate the change, while binding and size changes
 * apply it at once.
 */
package com.norneno.presentation.feature.sale.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.sale.Sale
import com.norneno.presentation.base.view.ArrowView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView

import app.core.analytics.events.SaleEventLogger
import app.core.extensions.setHeight as applyHeight
import app.core.extensions.bindView
import app.core.extensions.animateCollapse as collapseAnimated
import app.core.utils.expandAnimated
import app.core.utils.measureFullHeight

class SalesItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val containerView by bindView<View>(R.id.sales_item_container)
    private val nameTextView by bindView<TextView>(R.id.sales_item_name)
    private val descriptionTextView by bindView<TextView>(R.id.sales_item_description)
    private val imageView by bindView<WebImageView>(R.id.sales_item_image)
    private val arrowImageView by bindView<ArrowView>(R.id.sale_arrow)

    /**
     * Set only by bindSale. The click handler reads it without a guard, so bindSale must run
     * before the container can be tapped.
     */
    private lateinit var sale: Sale

    override fun onFinishInflate() {
        super.onFinishInflate()

        imageView.setSize(25, 10)

        // Flips the flag on the Sale first so that animateDetailState sees the new value, then
        // logs the toggle.
        containerView.setOnClickListener {
            sale.isShowDetail = !sale.isShowDetail
            animateDetailState()

            SaleEventLogger.logDetailToggle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // onSizeChanged can fire during the first layout, before any Sale is bound, and reading
        // the lateinit field then would throw.
        if (!::sale.isInitialized) return
        // Posted so the height is applied after the current layout pass rather than during it.
        post {
            updateDetailState()
        }
    }

    private fun animateDetailState() {
        if (sale.isShowDetail) {
            descriptionTextView.expandAnimated(AccelerateInterpolator(), 300)
        } else {
            descriptionTextView.collapseAnimated(DecelerateInterpolator(), 300)
        }

        arrowImageView.setExpanded(sale.isShowDetail)
    }

    /**
     * Sets the size without animation: the full measured height when shown, 0 when hidden.
     */
    private fun updateDetailState() {
        val height = if (sale.isShowDetail) {
            descriptionTextView.measureFullHeight()
        } else 0

        descriptionTextView.applyHeight(height)

        arrowImageView.setRotationArrow(sale.isShowDetail)
    }

    fun bindSale(sale: Sale) {
        this.sale = sale

        nameTextView.text = sale.name
        descriptionTextView.text = sale.description
        imageView.loadUrl(url = sale.imageUrl, withCenterCrop = true, scaleType = ImageView.ScaleType.CENTER_CROP)
        updateDetailState()
    }
}
