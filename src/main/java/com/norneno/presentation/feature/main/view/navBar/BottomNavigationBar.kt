/*
 * Lays out one equally wide text tab for every NavBarItem, titled from a fixed string map. Taps go
 * to a listener that can be set at any time. select maps a menu type onto its tab and marks only
 * that tab selected. The basket tab adds the basket's item count to its title.
 */
package com.norneno.presentation.feature.main.view.navBar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.Cart

/**
 * The bottom bar of a logged-in user: one tab a [NavBarItem], the basket's with its count.
 */
class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titles = mapOf(
        NavBarItem.PROFILE to R.string.nav_profile,
        NavBarItem.MENU to R.string.nav_menu,
        NavBarItem.HISTORY to R.string.nav_history,
        NavBarItem.SALES to R.string.nav_sales,
        NavBarItem.BASKET to R.string.nav_basket,
        NavBarItem.ADDITIONAL to R.string.nav_additional
    )
    /**
     * Built before the init block runs; each tab reads listener at tap time, so a listener set
     * later still receives taps.
     */
    private val tabs = NavBarItem.values().associateWith { item ->
        TextView(context).apply {
            gravity = Gravity.CENTER
            setOnClickListener { listener?.invoke(item) }
            this@BottomNavigationBar.addView(this, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }
    private var listener: ((NavBarItem) -> Unit)? = null
    private var basket: Cart? = null
    private var selected: NavBarItem? = null

    init {
        orientation = HORIZONTAL
        refresh()
    }

    fun setBasket(basket: Cart) {
        this.basket = basket
        refreshBasket()
    }

    fun setListener(listener: ((NavBarItem) -> Unit)?) {
        this.listener = listener
    }

    fun select(type: MenuTypeItem) {
        selected = when (type) {
            MenuTypeItem.PROFILE -> NavBarItem.PROFILE
            MenuTypeItem.MENU -> NavBarItem.MENU
            MenuTypeItem.ORDER_HISTORY -> NavBarItem.HISTORY
            MenuTypeItem.SALE -> NavBarItem.SALES
            MenuTypeItem.BASKET -> NavBarItem.BASKET
            // Menu types without a tab keep the previous selection.
            MenuTypeItem.ADDITIONAL, MenuTypeItem.SETTINGS -> NavBarItem.ADDITIONAL
            else -> selected
        }
        tabs.forEach { (item, tab) -> tab.isSelected = item == selected }
    }

    fun refresh() {
        // Every NavBarItem needs an entry in titles, or getValue throws NoSuchElementException.
        tabs.forEach { (item, tab) -> tab.text = context.getString(titles.getValue(item)) }
        // The loop above resets the basket tab to its plain title, so the count is added back
        // after it.
        refreshBasket()
    }

    fun refreshBasket() {
        val count = basket?.totalCount ?: 0
        val title = context.getString(R.string.nav_basket)
        // With 3 items the tab reads "title (3)"; with none, or with no basket set, it shows just
        // the title.
        tabs.getValue(NavBarItem.BASKET).text = if (count > 0) "$title ($count)" else title
    }
}
