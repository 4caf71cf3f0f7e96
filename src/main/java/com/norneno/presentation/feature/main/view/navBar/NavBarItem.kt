/*
 * Lists the six navigation bar items; each ordinal follows the declaration order.
 */
package com.norneno.presentation.feature.main.view.navBar

enum class NavBarItem {
    PROFILE,
    MENU,
    HISTORY,
    SALES,
    BASKET,
    ADDITIONAL
}
