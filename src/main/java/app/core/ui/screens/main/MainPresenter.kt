/*
 * One method, openMenuItem, taking a MenuTypeItem to act on.
 */
package app.core.ui.screens.main

import com.norneno.data.dto.leftmenu.MenuTypeItem

interface MainPresenter {
    fun openMenuItem(type: MenuTypeItem)
}
