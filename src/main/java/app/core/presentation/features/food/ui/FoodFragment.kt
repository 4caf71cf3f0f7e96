/*
 * Shows a food card and hands every choice to a FoodPresenter. onViewCreated builds the presenter
 * from a copy of either the basket line or the menu food, together with MainActivity's basket. The
 * presenter calls back through FoodView: showParameter redraws the macros and all modifier groups
 * for the chosen size, showPrice updates the add button, showMacros and showMissing open dialogs,
 * and close goes back. onDestroyView detaches the presenter, so later callbacks reach no view.
 */
package app.core.presentation.features.food.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.extensions.createDialog
import app.core.extensions.setVisible
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.view.BasketButtonView
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import com.norneno.presentation.feature.modifiers.view.ModifierView
import core.common.ui.dialog.builder.addButton

/** The food card: image, name, sizes, macros, the modifier groups with their rows and the "Add" button. */
class FoodFragment : Fragment(), FoodPresenter.FoodView {

    /**
     * Null outside the view's lifetime; showParameter returns early then.
     */
    private var presenter: FoodPresenter? = null

    private lateinit var parametersView: ParameterView
    private lateinit var macrosView: HeaderMacrosView
    private lateinit var modifiersView: LinearLayout
    private lateinit var addButton: BasketButtonView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_food, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        // A basket line takes precedence over the food argument. A fragment opened with forFood
        // has no line and relies on the food argument.
        val line = arguments.getSerializable("cartItem") as CartItem?
        val food = line?.let { FoodPresenter.copyOf(it) } ?: FoodPresenter.copyOf(arguments.getParcelable<Food>("food")!!)
        // The line is passed so add() can change that basket line instead of adding a new one.
        val presenter = FoodPresenter(food, (requireActivity() as MainActivity).basket, line).also { it.view = this }
        this.presenter = presenter

        view.findViewById<WebImageView>(R.id.food_image).loadUrl(food.image?.originalImage, scaleType = ImageView.ScaleType.CENTER_CROP)
        view.findViewById<TextView>(R.id.food_name).text = food.name
        view.findViewById<TextView>(R.id.food_description).apply {
            text = food.description
            setVisible(food.description.isNotEmpty())
        }
        parametersView = view.findViewById(R.id.food_parameters)
        macrosView = view.findViewById(R.id.food_macros)
        modifiersView = view.findViewById(R.id.food_modifiers)
        addButton = view.findViewById(R.id.food_add)

        val parameters = food.parameters.orEmpty()
        // The size picker appears only for two or more sizes.
        parametersView.setVisible(parameters.size > 1)
        parametersView.setData(parameters, presenter.parameter, false)
        parametersView.listener = { presenter.chooseParameter(it) }
        // Foods that are only informational get no add button.
        addButton.setVisible(!food.isOnlyInforming)
        addButton.setOnClickListener { presenter.add() }
        // Draws the groups and the price for the starting size.
        showParameter(presenter.parameter)
    }

    override fun onDestroyView() {
        presenter?.view = null
        presenter = null
        super.onDestroyView()
    }

    override fun showParameter(parameter: FoodParameter) {
        val presenter = presenter ?: return
        macrosView.setVisible(parameter.ifMacros())
        if (parameter.ifMacros()) macrosView.bindMacros(parameter, true)
        // Rebuilt from scratch on each size change because every size carries its own groups.
        modifiersView.removeAllViews()
        parameter.categoryModifiers.orEmpty().forEach { group ->
            val title = layoutInflater.inflate(R.layout.item_modifier_group, modifiersView, false) as TextView
            // Required groups show their name through the food_group_required string.
            title.text = if (group.isRequired) getString(R.string.food_group_required, group.name) else group.name
            modifiersView.addView(title)
            val modifiers = group.modifiers.orEmpty()
            // The row layout follows the group's select type; see rowLayout.
            val rows = modifiers.map {
                (layoutInflater.inflate(rowLayout(group), modifiersView, false) as ModifierView).also { modifiersView.addView(it) }
            }
            // Rebinds every row of the group, not only the tapped one, because a choice in a
            // one-of group clears the others. Each row gets this as its notifyListener.
            val bindRows = {
                rows.forEachIndexed { index, row ->
                    row.bind(presenter.food, group, modifiers[index], presenter)
                    // Example: with three rows, rows 0 and 1 show a divider and the last row does
                    // not.
                    row.divider.setVisible(index < rows.lastIndex)
                }
            }
            rows.forEach { it.notifyListener = bindRows }
            bindRows()
        }
        showPrice(presenter.price)
    }

    override fun showPrice(price: Double) {
        addButton.updateAddHint(price)
    }

    override fun showMacros(modifier: Modifier) {
        val context = requireContext()
        // The modifier's macros are laid out vertically inside the dialog.
        val macros = HeaderMacrosView.create(context).apply {
            orientation = LinearLayout.VERTICAL
            bindMacros(modifier)
        }
        context.createDialog(modifier.name, macros) { addButton() }.show()
    }

    override fun showMissing(groups: List<CategoryModifiers>) {
        // The dialog names the groups, joined by commas.
        requireContext().createDialog(getString(R.string.food_choose_modifiers, groups.joinToString { it.name })) { addButton() }.show()
    }

    override fun close() {
        getRouter().back()
    }

    /**
     * The when has no else branch, so every SelectType must map to a row layout here.
     */
    private fun rowLayout(group: CategoryModifiers) = when (group.selectType) {
        SelectType.ONE_ONE -> R.layout.item_modifier_one
        SelectType.ALL_ONE -> R.layout.item_modifier_one_all
        SelectType.ONE_UNLIMITED, SelectType.ALL_UNLIMITED -> R.layout.item_modifier_counter
    }

    companion object {
        /**
         * Opens the card for a basket line, which "Add" then changes.
         */
        fun forCartItem(cartItem: CartItem) = FoodFragment().apply { arguments = bundleOf("cartItem" to cartItem) }

        fun forFood(food: Food) = FoodFragment().apply { arguments = bundleOf("food" to food) }
    }
}
