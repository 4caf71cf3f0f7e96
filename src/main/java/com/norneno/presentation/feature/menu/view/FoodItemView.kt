/*
 * Shows one food as a card. bind stores the food and basket and fills the image, texts and size
 * picker. bindParameter refreshes the price, the basket count and the add button for the chosen
 * size. Choosing another size changes the food's chosen parameter and refreshes only that part.
 * Taps on the image, the name or a modifier open the food, and the add button adds it, both
 * through the listener.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.extensions.bindView
import app.core.extensions.setVisible
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Cart
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView

/** A food's card in the menu: image, name, description, sizes, price, its count in the basket and the add button. */
class FoodItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    interface FoodItemListener {
        /** Opens the food's card. */
        fun onFoodClick(food: Food)

        /** Puts the food with its chosen size into the basket. */
        fun onAddClick(food: Food)
    }

    enum class ViewMode {
        MENU,
        MODIFIERS
    }

    private val imageView by bindView<WebImageView>(R.id.food_item_image)
    private val nameView by bindView<TextView>(R.id.food_item_name)
    private val descriptionView by bindView<TextView>(R.id.food_item_description)
    private val parameterView by bindView<ParameterView>(R.id.food_item_parameters)
    private val costView by bindView<CostTextView>(R.id.food_item_cost)
    private val countView by bindView<TextView>(R.id.food_item_count)
    private val addButton by bindView<View>(R.id.food_item_add)

    var listener: FoodItemListener? = null
    var viewMode = ViewMode.MENU

    private var food: Food? = null
    private var cart: Cart? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each click reads food at tap time, so a rebound card acts on its new food; before bind,
        // taps do nothing.
        imageView.setOnClickListener { food?.let { listener?.onFoodClick(it) } }
        nameView.setOnClickListener { food?.let { listener?.onFoodClick(it) } }
        addButton.setOnClickListener { food?.let { listener?.onAddClick(it) } }
        parameterView.listener = { parameter ->
            food?.let {
                // The Food object itself keeps the choice, so the basket and a later bind see the
                // same size.
                it.setChosenParameter(parameter)
                bindParameter(it)
            }
        }
        parameterView.modifierListener = { food?.let { listener?.onFoodClick(it) } }
    }

    fun bind(food: Food, cart: Cart) {
        this.food = food
        this.cart = cart
        imageView.loadUrl(food.image?.originalImage, scaleType = ImageView.ScaleType.CENTER_CROP)
        nameView.text = food.name
        descriptionView.text = food.description
        descriptionView.setVisible(food.description.isNotEmpty())
        val parameters = food.parameters.orEmpty()
        val withModifiers = food.isAnyParameterHaveModifier()
        // The picker is hidden for a single size without modifiers.
        parameterView.setVisible(parameters.size > 1 || withModifiers)
        parameterView.setData(parameters, food.chosenParameter, withModifiers)
        bindParameter(food)
    }

    private fun bindParameter(food: Food) {
        costView.setRoundedCost(food.chosenParameter.getCalculatedPrice())
        // Counts only the chosen size; with no basket bound, the count is 0.
        val count = cart?.getCountByParameter(food.chosenParameterId) ?: 0
        // viewMode is read here, so it must be set before bind for the first drawing to follow it;
        // in MODIFIERS mode the count and add button stay hidden.
        val inMenu = viewMode == ViewMode.MENU
        countView.setVisible(inMenu && count > 0)
        countView.text = context.getString(R.string.food_in_basket_count, count)
        // Foods that only inform cannot be added.
        addButton.setVisible(inMenu && !food.isOnlyInforming)
    }
}
