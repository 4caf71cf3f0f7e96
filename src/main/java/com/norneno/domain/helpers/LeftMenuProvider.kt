/*
 * Builds the drawer's list afresh on each call from the stored regional settings and branch phone.
 * Six items always come first in a fixed order. Reviews, chat and vacancies follow when the
 * settings enable them, then about and about-app, call when a phone is stored, and change-location
 * last. With additional true, the items that the bottom bar also shows are removed.
 */
package com.norneno.domain.helpers

import android.content.Context
import app.core.data.prefs.BranchPreferences
import app.core.storage.prefs.OrderPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem

/**
 * The drawer's items: the screens that the regional settings enable. With [additional], only those
 * that the bottom bar does not hold.
 */
object LeftMenuProvider {

    /**
     * The five types shown in the bottom bar, used only to filter the list when additional is
     * true.
     */
    private val bottomBarTypes = setOf(
        MenuTypeItem.PROFILE, MenuTypeItem.MENU, MenuTypeItem.ORDER_HISTORY, MenuTypeItem.SALE, MenuTypeItem.BASKET
    )

    /**
     * Missing regional settings leave out reviews, chat and vacancies rather than failing, since
     * the checks compare with true or with null. Example: with no settings and no phone,
     * additional=true gives notifications, about, about-app and change-location.
     */
    fun getMenuItems(context: Context, additional: Boolean): List<MenuItem> {
        val options = OrderPreferences.getRegionalSettings()?.info?.options
        val items = mutableListOf(
            MenuItem(MenuTypeItem.MENU, context.getString(R.string.side_menu), 0),
            MenuItem(MenuTypeItem.PROFILE, context.getString(R.string.side_profile), 0),
            MenuItem(MenuTypeItem.ORDER_HISTORY, context.getString(R.string.title_order_history), 0),
            LeftMenuBasketItem(context.getString(R.string.side_basket), 0),
            MenuItem(MenuTypeItem.SALE, context.getString(R.string.title_sales), 0),
            MenuItem(MenuTypeItem.NOTIFICATION, context.getString(R.string.side_notifications), 0)
        )
        if (options?.isSupportFeedback == true) {
            items.add(MenuItem(MenuTypeItem.REVIEWS, context.getString(R.string.side_reviews), 0))
        }
        if (OrderPreferences.getRegionalSettings()?.chat != null) {
            items.add(MenuItem(MenuTypeItem.CHAT, context.getString(R.string.side_chat), 0))
        }
        if (options?.vacanciesEnabled == true) {
            items.add(MenuItem(MenuTypeItem.VACANCY, context.getString(R.string.side_vacancies), 0))
        }
        items.add(MenuItem(MenuTypeItem.ABOUT, context.getString(R.string.side_about), 0))
        items.add(MenuItem(MenuTypeItem.ABOUT_APP, context.getString(R.string.side_about_app), 0))
        if (!BranchPreferences.getPhone().isNullOrEmpty()) {
            items.add(MenuItem(MenuTypeItem.CALL, context.getString(R.string.side_call), 0))
        }
        items.add(MenuItem(MenuTypeItem.LOCATION, context.getString(R.string.title_change_location), 0))
        return if (additional) items.filter { it.type !in bottomBarTypes } else items
    }
}
