/*
 * Flattens categories into Row objects: a header row for each category, followed by one row per
 * food index when its id is in expanded. Headers and foods use separate view types and holders. A
 * header's expand callback calls toggle, which updates expanded, rebuilds the rows and notifies
 * the BannerListener only on the change between none open and some open. setItems keeps the open
 * state only for ids still present, resetLoad closes everything, and every change re-notifies the
 * whole list.
 */
package app.core.ui.screens.menu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.domain.Cart
import com.norneno.presentation.base.view.list.group.ViewTagDefaults
import com.norneno.presentation.base.view.list.listener.BannerListener
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.category.CategoryViewHolder

/**
 * The menu's list: one row per category; an opened category shows its foods below it, one grid cell each
 * (view type [TYPE_FOOD]). The listener hears when the first category opens and the last one closes.
 */
class CategoryAdapter(
    private val foodListener: FoodItemView.FoodItemListener,
    private val cart: Cart
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * food indexes into category.foods; -1 marks the category's header row.
     */
    private class Row(val category: CategoryFood, val food: Int = -1)

    private var categories: List<CategoryFood> = emptyList()
    /**
     * Holds category ids, not positions, so a category stays open across setItems even if the list
     * is reordered.
     */
    private val expanded = mutableSetOf<Int>()
    private var rows: List<Row> = emptyList()
    private var listener: BannerListener? = null

    private class CategoryHolder(view: View) : CategoryViewHolder(view) {
        lateinit var category: CategoryFood

        /**
         * The category is stored first, so the expand callback set in onCreateViewHolder can read
         * it.
         */
        override fun populate(categoryFood: CategoryFood, diffPositionType: ViewTagDefaults, onlyDiff: Boolean) {
            category = categoryFood
            nameView.text = categoryFood.name
            itemView.tag = diffPositionType.toString()
            super.populate(categoryFood, diffPositionType, onlyDiff)
        }
    }

    fun setListener(listener: BannerListener?) {
        this.listener = listener
    }

    fun setItems(items: List<CategoryFood>) {
        categories = items
        // For example, expanded {1, 4} with new ids {1, 2} becomes {1}, and no listener call is
        // made for the dropped one.
        expanded.retainAll(items.map { it.id }.toSet())
        refreshRows()
    }

    /** Whether a category is open. */
    fun hasBanners(): Boolean = expanded.isNotEmpty()

    /** Closes all categories. */
    fun resetLoad() {
        if (expanded.isEmpty()) return
        // The early return keeps onHide from firing when nothing was open.
        expanded.clear()
        refreshRows()
        listener?.onHide()
    }

    private fun refreshRows() {
        rows = categories.flatMap { category ->
            val foods = if (category.id in expanded) category.foods.orEmpty().indices.map { Row(category, it) } else emptyList()
            listOf(Row(category)) + foods
        }
        notifyDataSetChanged()
    }

    private fun toggle(category: CategoryFood, open: Boolean) {
        // Read before the change to find the transitions. Opening the first category fires onShow
        // and closing the last fires onHide, while opening a second one fires nothing.
        val hadOpen = expanded.isNotEmpty()
        if (open) expanded.add(category.id) else expanded.remove(category.id)
        refreshRows()
        if (!hadOpen && expanded.isNotEmpty()) listener?.onShow()
        if (hadOpen && expanded.isEmpty()) listener?.onHide()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position].food >= 0) TYPE_FOOD else TYPE_CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_FOOD) {
            FoodViewHolder(parent, foodListener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menu_category, parent, false)
            CategoryHolder(view).also { holder ->
                holder.onExpandChanged = { _, open -> toggle(holder.category, open) }
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        when (holder) {
            is FoodViewHolder -> holder.bind(row.category.foods!![row.food], cart)
            is CategoryHolder -> {
                holder.setExpanded(row.category.id in expanded)
                // Every header is tagged ALONE, whatever its position.
                holder.populate(row.category, ViewTagDefaults.ALONE)
            }
        }
    }

    companion object {
        const val TYPE_CATEGORY = 101
        const val TYPE_FOOD = 102
    }
}
