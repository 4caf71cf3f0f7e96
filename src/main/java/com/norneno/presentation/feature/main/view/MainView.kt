/*
 * Declares switching the main screen to a menu type and reports whether a switch happened.
 */
package com.norneno.presentation.feature.main.view

import com.norneno.data.dto.leftmenu.MenuTypeItem

interface MainView {
    fun setCurrentType(type: MenuTypeItem, force: Boolean = false, clearContainer: Boolean = true): Boolean
}
