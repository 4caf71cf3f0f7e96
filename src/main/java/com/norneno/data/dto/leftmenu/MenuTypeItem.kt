/*
 * Kinds of left-menu entries, from the header to the call entry.
 */
package com.norneno.data.dto.leftmenu

import java.io.Serializable

enum class MenuTypeItem : Serializable {
    HEADER,
    LOCATION,
    PROFILE,
    MENU,
    ORDER,
    ORDER_HISTORY,
    BASKET,
    SALE,
    NOTIFICATION,
    REVIEWS,
    CHAT,
    ABOUT,
    ABOUT_APP,
    ADDITIONAL,
    VACANCY,
    SETTINGS,
    CALL
}
