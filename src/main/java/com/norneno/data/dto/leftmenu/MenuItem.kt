/*
 * Entries of the left menu. The basket entry adds a cost and always has type BASKET.
 */
package com.norneno.data.dto.leftmenu

import androidx.annotation.DrawableRes

open class MenuItem(val type: MenuTypeItem, var title: String, @DrawableRes val iconRes: Int)

class LeftMenuBasketItem(title: String, @DrawableRes iconRes: Int, var cost: Double = 0.0) :
    MenuItem(MenuTypeItem.BASKET, title, iconRes)
