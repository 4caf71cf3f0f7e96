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
    CALL;

    companion object {
        @JvmField
        val PHONE = CALL

        @JvmField
        val DEVELOPER_SETTINGS = SETTINGS

        @JvmField
        val VACANCIES = VACANCY
    }
}
