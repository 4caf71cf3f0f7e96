/*
 * Shows a basket button whose text is a prefix followed by a formatted cost, and reports
 * visibility changes to an optional listener. bindBasket and updateAddHint choose the prefix and
 * pass a target value to CostAnimator along with this view. setCost and setRoundedCost, the
 * CostView entry points, redraw the text. Until one of the first two methods sets a prefix, cost
 * updates leave the button text unchanged.
 */
package com.norneno.presentation.feature.menu.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import app.core.data.prefs.AuthStorage
import app.core.ui.animation.CostAnimator
import app.core.extensions.bindView
import app.core.utils.formatCost
import app.core.utils.formatPrice
import app.core.utils.pluralRes as getPlurals
import app.core.extensions.getString
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.Cart
import com.norneno.domain.calculator.BasketCalculator
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.costView.CostView

class BasketButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CostView {

    var visibleListener: ((Boolean) -> Unit)? = null

    /**
     * The JVM name avoids a clash with the setter generated for the visibleListener property,
     * which has the same signature.
     */
    @JvmName("setVisibleAction")
    fun setVisibleListener(listener: ((Boolean) -> Unit)?) {
        visibleListener = listener
    }

    private val button by bindView<PrimaryButtonView>(R.id.custom_menu_basket_button)

    /**
     * Null until bindBasket or updateAddHint runs, and it includes its trailing space.
     */
    private var textPrefix: String? = null

    init {
        inflate(context, R.layout.custom_basket_menu_button, this)
    }

    @SuppressLint("SetTextI18n")
    private fun setText(text: String) {
        textPrefix?.let {
            button.text = it + text
        }
    }

    override fun setCost(cost: Int) {
        super.setCost(cost)
        setText(formatPrice(cost))
    }

    override fun setRoundedCost(cost: Double, round: Int) {
        super.setRoundedCost(cost, round)
        setText(cost.formatCost(round, false))
    }

    /**
     * A cost of zero or below replaces the text with the plain add-to-basket string, both right
     * away and again in the block given to CostAnimator.
     */
    fun updateAddHint(cost: Double) {
        textPrefix = getString(R.string.modifier_add_item) + " "
        CostAnimator.animate(this, cost) {
            if (cost <= 0) {
                button.text = getString(R.string.modifier_add_basket_item)
            }
        }
        if (cost <= 0) {
            setButtonText(getString(R.string.modifier_add_basket_item))
        }
    }

    fun bindBasket(basket: Cart) {
        // The button is shown only when the cart has items and the stored preference does not hide
        // it, and the listener receives the same flag.
        val showButton = !AuthStorage.OrderPreferences.isBasketButtonHidden()
        setVisible(!basket.isCartEmpty && showButton)
        visibleListener?.invoke(!basket.isCartEmpty && showButton)
        // For example, three items give a plural count string that is inserted into the
        // menu_in_basket format, and that text plus a space becomes the prefix for the animated
        // total.
        val quantity = basket.totalCount
        val countText = getPlurals(R.plurals.plurals_product_count_few, quantity, quantity)
        val format = context.resources.getString(R.string.menu_in_basket)
        val text = String.format(format, countText)

        textPrefix = "$text "

        val total = BasketCalculator.calculateTotal(basket, 0.0, false, false)
        CostAnimator.animate(this, total)
    }

    override var costTag: Any?
        get() {
            return button.tag
        }
        set(value) {
            button.tag = value
        }

    fun setButtonText(buttonText: String) {
        button.text = buttonText
    }

    /**
     * Clicks are registered on the inner button, not on this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }

    /**
     * Only VISIBLE reports true, while INVISIBLE and GONE both report false.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visibleListener?.invoke(visibility == View.VISIBLE)
    }
}
