package app.core.ui.screens.menu.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Cart
import com.norneno.domain.favorites.repository.MenuOptions
import com.norneno.presentation.feature.menu.view.FoodItemView

/** The foods found by the menu's search, one grid cell each; [foods] is the view's list, filtered in place. */
class SearchAdapter(
    private val listener: FoodItemView.FoodItemListener,
    private val foods: MutableList<Food>,
    private val options: MenuOptions,
    private val cart: Cart
) : RecyclerView.Adapter<FoodViewHolder>() {

    override fun getItemCount(): Int = foods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FoodViewHolder(parent, listener)

    override fun onBindViewHolder(holder: FoodViewHolder, position: Int) = holder.bind(foods[position], cart)
}
