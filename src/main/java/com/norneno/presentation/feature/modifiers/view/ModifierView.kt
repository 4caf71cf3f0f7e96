/*
 * Abstract card view that shows one food modifier's name and price, with an old price struck
 * through when it is higher than the current one. After inflation, subclasses set up their own
 * children in setupViews. bind stores the listener and data, fills in the name and prices, and
 * then calls bindExtras for subclass content. Child views are found by id only on first use, so
 * they resolve only after inflation. Subclasses must not read modifier or categoryModifiers before
 * the first bind call.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import app.core.extensions.getString
import app.common.extensions.lazyViewById
import app.core.extensions.setVisible

abstract class ModifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    /**
     * Each lazy lookup resolves on its first access, and the getters below cast the result to the
     * expected widget type on every read.
     */
    private val nameView = lazyViewById(R.id.modifiers_name)
    private val costView = lazyViewById(R.id.modifiers_cost)
    private val oldCostView = lazyViewById(R.id.modifiers_old_cost)
    private val dividerView = lazyViewById(R.id.modifier_divider)

    var listener: ModifierListener? = null
    var notifyListener: (() -> Unit)? = null

    protected val nameTextView: TextView
        get() = nameView.value as TextView
    private val costTextView: CostTextView
        get() = costView.value as CostTextView
    private val oldCostTextView: CostTextView
        get() = oldCostView.value as CostTextView
    val divider: View
        get() = dividerView.value

    /**
     * These lateinit fields are set only in bind, so reading either one before the first bind
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var modifier: Modifier
    protected lateinit var categoryModifiers: CategoryModifiers

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs after super.onFinishInflate, so the children exist when a subclass's
        // setupViews reaches them through the lazy lookups.
        setupViews()
        // OR-ing in the strike-through flag keeps whatever paint flags the view already has.
        oldCostTextView.paintFlags = (oldCostTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
    }

    fun bind(food: Food,
             categoryModifiers: CategoryModifiers,
             modifier: Modifier,
             listener: ModifierListener) {
        this.listener = listener
        // Both fields are assigned before bindExtras runs, so a subclass can rely on them there.
        this.categoryModifiers = categoryModifiers
        this.modifier = modifier
        nameTextView.text = modifier.name
        updatePrices(food, modifier)
        bindExtras()
    }

    fun hidePrices() {
        costTextView.setVisible(false)
        oldCostTextView.setVisible(false)
    }

    fun showFreePrice() {
        costTextView.text = getString(R.string.general_free)
        oldCostTextView.setVisible(false)
    }

    private fun updatePrices(food: Food, modifier: Modifier) {
        // The current price depends on the food's chosen parameter, while the old price does not.
        val price = modifier.getCalculatedPrice(food.chosenParameter)
        val oldPrice = modifier.calculatedOldPrice
        // A zero or negative price shows the "free" text instead of a number.
        if (price <= 0) {
            costTextView.text = getString(R.string.general_free)
        } else {
            costTextView.setRoundedCost(price)
        }
        // The old price is only shown when it is higher than the current one
        oldCostTextView.setVisible(oldPrice > price)
        oldCostTextView.setRoundedCost(oldPrice)
    }

    protected abstract fun setupViews()

    abstract fun bindExtras()

    interface ModifierListener {
        fun onModifierSelected(modifier: Modifier?)
        // Callers pass a notify callback along with the change, which the receiver may invoke once
        // it has handled the change.
        fun onModifierAdded(categoryModifiers: CategoryModifiers?, modifier: Modifier?, notify: (() -> Unit)?)
        fun onModifierCleared(modifier: Modifier?, notify: (() -> Unit)?)
    }

}
