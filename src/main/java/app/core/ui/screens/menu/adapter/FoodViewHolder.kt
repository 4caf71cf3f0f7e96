/*
 * Inflates item_food_view, whose root must be a FoodItemView. It hands the view the shared
 * listener once, when the holder is created, and on bind passes the food and the cart to the view.
 * CategoryAdapter and SearchAdapter both use it for food cells.
 */
package app.core.ui.screens.menu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Cart
import com.norneno.presentation.feature.menu.view.FoodItemView

/** A row of a food list: one [FoodItemView]. */
class FoodViewHolder(parent: ViewGroup, listener: FoodItemView.FoodItemListener) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_food_view, parent, false)
) {
    /**
     * The cast throws if the root of item_food_view is not a FoodItemView.
     */
    private val view = itemView as FoodItemView

    init {
        view.listener = listener
    }

    fun bind(food: Food, cart: Cart) = view.bind(food, cart)
}
