package core.common.ui.list.menu.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.storage.SystemSettingsStorage
import app.core.utils.formatCost
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * The drawer's list: the header (city and district) and the menu items; a tap hands on the item's type.
 */
class MenuAdapter : RecyclerView.Adapter<MenuAdapter.Holder>() {

    val items: MutableList<MenuItem> = mutableListOf()
    private var onItemClick: ((MenuTypeItem) -> Unit)? = null

    fun setOnItemClick(listener: (MenuTypeItem) -> Unit) {
        onItemClick = listener
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setItems(newItems: List<MenuItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun add(item: MenuItem) {
        items.add(item)
        // Notify after adding, so lastIndex is the new item's position.
        notifyItemInserted(items.lastIndex)
    }

    fun remove(item: MenuItem?) {
        // A null item does nothing. indexOf matches by equals, so only the first equal item is
        // removed.
        val index = items.indexOf(item ?: return)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun update(item: MenuItem) {
        val index = items.indexOf(item)
        // This rebinds the element already stored at that index; the argument only locates it by
        // equals and is not put into the list.
        if (index >= 0) notifyItemChanged(index)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        // 16 dp converted to whole pixels for this screen's density.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        // The header row gets the larger text, chosen by getItemViewType.
        textSize = if (viewType == HEADER) 20f else 16f
    })

    override fun getItemViewType(position: Int) = if (items[position].type == MenuTypeItem.HEADER) HEADER else ITEM

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The basket's cost is shown only when above zero, rounded as the system settings say.
        holder.title.text = if (item is LeftMenuBasketItem && item.cost > 0) "${item.title} ${item.cost.formatCost(SystemSettingsStorage.getRoundNumber(), false)}" else item.title
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        holder.title.setOnClickListener {
            // Taps on the header are ignored.
            if (item.type != MenuTypeItem.HEADER) onItemClick?.invoke(item.type)
        }
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    private companion object {
        const val HEADER = 0
        const val ITEM = 1
    }
}
