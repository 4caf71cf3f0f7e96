/*
 * Fills three ordinal-indexed tables when the class loads: one over NavBarItem and two over
 * MenuTypeItem. Each table is sized to its enum's values().length, so any constant with no entry
 * reads 0 and matches none of the numbered branches.
 */
package com.norneno.presentation.feature.main.view;

import com.norneno.data.dto.leftmenu.MenuTypeItem;
import com.norneno.presentation.feature.main.view.navBar.NavBarItem;

// Ordinal-to-branch tables used by when-expressions in the main screen.
public final class MainMenuSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[NavBarItem.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Six NavBarItem constants get distinct branches 1 through 6.
        $EnumSwitchMapping$0[NavBarItem.PROFILE.ordinal()] = 1;
        $EnumSwitchMapping$0[NavBarItem.MENU.ordinal()] = 2;
        $EnumSwitchMapping$0[NavBarItem.HISTORY.ordinal()] = 3;
        $EnumSwitchMapping$0[NavBarItem.SALES.ordinal()] = 4;
        $EnumSwitchMapping$0[NavBarItem.BASKET.ordinal()] = 5;
        $EnumSwitchMapping$0[NavBarItem.ADDITIONAL.ordinal()] = 6;
        $EnumSwitchMapping$1 = new int[MenuTypeItem.values().length];
        // BASKET and LOCATION are kept in locals because table 2 reuses their ordinals, giving
        // BASKET 1 here but 8 there, and LOCATION 2 here but 1 there.
        MenuTypeItem basket = MenuTypeItem.BASKET;
        $EnumSwitchMapping$1[basket.ordinal()] = 1;
        MenuTypeItem location = MenuTypeItem.LOCATION;
        $EnumSwitchMapping$1[location.ordinal()] = 2;
        $EnumSwitchMapping$1[MenuTypeItem.CALL.ordinal()] = 3;
        // Table 2 numbers fourteen menu types 1 to 14; CALL is absent here, so a CALL ordinal
        // reads 0 in this table.
        $EnumSwitchMapping$2 = new int[MenuTypeItem.values().length];
        $EnumSwitchMapping$2[location.ordinal()] = 1;
        $EnumSwitchMapping$2[MenuTypeItem.PROFILE.ordinal()] = 2;
        $EnumSwitchMapping$2[MenuTypeItem.MENU.ordinal()] = 3;
        $EnumSwitchMapping$2[MenuTypeItem.SALE.ordinal()] = 4;
        $EnumSwitchMapping$2[MenuTypeItem.REVIEWS.ordinal()] = 5;
        $EnumSwitchMapping$2[MenuTypeItem.NOTIFICATION.ordinal()] = 6;
        $EnumSwitchMapping$2[MenuTypeItem.ORDER_HISTORY.ordinal()] = 7;
        $EnumSwitchMapping$2[basket.ordinal()] = 8;
        $EnumSwitchMapping$2[MenuTypeItem.CHAT.ordinal()] = 9;
        $EnumSwitchMapping$2[MenuTypeItem.ABOUT.ordinal()] = 10;
        $EnumSwitchMapping$2[MenuTypeItem.SETTINGS.ordinal()] = 11;
        $EnumSwitchMapping$2[MenuTypeItem.ADDITIONAL.ordinal()] = 12;
        $EnumSwitchMapping$2[MenuTypeItem.VACANCY.ordinal()] = 13;
        $EnumSwitchMapping$2[MenuTypeItem.ABOUT_APP.ordinal()] = 14;
    }
}
