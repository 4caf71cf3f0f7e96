package app.core.presentation.features.food.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food

class FoodFragment : Fragment() {

    companion object {
        fun forCartItem(cartItem: CartItem) = FoodFragment().apply { arguments = bundleOf("cartItem" to cartItem) }

        fun forFood(food: Food) = FoodFragment().apply { arguments = bundleOf("food" to food) }
    }
}
