package app.core.presentation.features.food.ui

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.domain.Cart
import com.norneno.domain.managers.modifiers.ModifierRules
import com.norneno.domain.modifier.ModifierLimits
import com.norneno.presentation.feature.modifiers.view.ModifierView

/**
 * The food card's choices: the size, the modifiers of its groups as their type allows, and "Add", which puts the
 * food into the [cart] or, opened from a basket [line], changes that line.
 */
class FoodPresenter(val food: Food, private val cart: Cart, private val line: CartItem?) : ModifierView.ModifierListener {

    interface FoodView {
        fun showParameter(parameter: FoodParameter)
        fun showPrice(price: Double)
        fun showMacros(modifier: Modifier)
        fun showMissing(groups: List<CategoryModifiers>)
        fun close()
    }

    var view: FoodView? = null

    /**
     * Follows the food's chosen size, so chooseParameter changes it too.
     */
    val parameter: FoodParameter
        get() = food.chosenParameter

    val price: Double
        get() = parameter.getCalculatedPrice()

    fun chooseParameter(parameter: FoodParameter) {
        food.setChosenParameter(parameter)
        view?.showParameter(this.parameter)
    }

    override fun onModifierSelected(modifier: Modifier?) {
        modifier?.let { view?.showMacros(it) }
    }

    override fun onModifierAdded(categoryModifiers: CategoryModifiers?, modifier: Modifier?, notify: (() -> Unit)?) {
        val group = categoryModifiers ?: return
        modifier ?: return
        // oneKind allows a single modifier of the group at a time; oneEach allows at most one of
        // each modifier.
        val oneKind = group.selectType == SelectType.ONE_ONE || group.selectType == SelectType.ONE_UNLIMITED
        val oneEach = group.selectType == SelectType.ONE_ONE || group.selectType == SelectType.ALL_ONE
        // a one-of group gives up its other choice for the new one
        if (oneKind) group.modifiers.orEmpty().filter { it !== modifier }.forEach { it.clearCount() }
        // A count grows only while the group is below its maximum, and a one-each modifier only
        // from 0 to 1. For example, an ALL_ONE group with max 3 and 3 chosen ignores a fourth tap.
        if ((!oneEach || modifier.count == 0) && ModifierLimits.getCurrentCount(group) < ModifierLimits.getMaxCount(group)) {
            modifier.incCount()
        }
        notify?.invoke()
        view?.showPrice(price)
    }

    override fun onModifierCleared(modifier: Modifier?, notify: (() -> Unit)?) {
        modifier?.decCount()
        notify?.invoke()
        view?.showPrice(price)
    }

    fun add() {
        val groups = parameter.categoryModifiers.orEmpty()
        if (!ModifierRules.isValid(parameter, groups.flatMap { it.modifiers.orEmpty() })) {
            val empty = groups.filter { it.isRequired && ModifierLimits.getCurrentCount(it) == 0 }
            // When no required group is empty but the rules still fail, every group is named.
            view?.showMissing(empty.ifEmpty { groups })
            return
        }
        // The line is matched by diffId. If it has left the cart meanwhile, the food is added as a
        // new line.
        val current = line?.let { cart.cartItems.firstOrNull { item -> item.diffId == it.diffId } }
        if (current != null) {
            // The line keeps its count; only the food, size and modifiers change.
            current.refresh(food, parameter, current.count)
            cart.scheduleNotify()
        } else {
            // Exactly one portion is added, then the count is cleared on the card's copy.
            food.parameterCount = 1
            cart.addFood(food, true)
            food.clearParameterCount()
        }
        view?.close()
    }

    companion object {
        /** The food with its own copies of the sizes and their groups (the menu's stay untouched), on the same size. */
        fun copyOf(food: Food): Food = food.copy(parameters = food.parameters?.map { it.clone() }).also {
            it.labels = food.labels
            it.chosenParameterPosition = food.chosenParameterPosition
        }

        /** The line's food on the line's size with the line's modifiers; the other sizes without modifiers. */
        fun copyOf(line: CartItem): Food {
            val parameters = line.food.parameters.orEmpty().map {
                // The other sizes start without modifiers.
                if (it.parameterId == line.parameterId) line.chosenParameter.clone() else it.clone().apply { clearModifiers() }
            }
            return line.food.copy(parameters = parameters).also { food ->
                food.labels = line.food.labels
                // This is -1 if the line's size is no longer among the food's sizes.
                food.chosenParameterPosition = parameters.indexOfFirst { it.parameterId == line.parameterId }
            }
        }
    }
}
