/*
 * Maps MenuTypeItem ordinals to the fixed case numbers 1 to 7 that callers branch on; any constant
 * not assigned below reads 0.
 */
package com.norneno.presentation.feature.main.view.navBar;

import com.norneno.data.dto.leftmenu.MenuTypeItem;

/**
 * Ordinal lookup table for branching over {@link MenuTypeItem}.
 */
public final class NavBarMenuTypeMap {
    /**
     * Sized by values().length, so any constant's ordinal is a valid index.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[MenuTypeItem.values().length];

    static {
        $EnumSwitchMapping$0[MenuTypeItem.PROFILE.ordinal()] = 1;
        $EnumSwitchMapping$0[MenuTypeItem.MENU.ordinal()] = 2;
        $EnumSwitchMapping$0[MenuTypeItem.ORDER_HISTORY.ordinal()] = 3;
        $EnumSwitchMapping$0[MenuTypeItem.SALE.ordinal()] = 4;
        $EnumSwitchMapping$0[MenuTypeItem.BASKET.ordinal()] = 5;
        $EnumSwitchMapping$0[MenuTypeItem.SETTINGS.ordinal()] = 6;
        $EnumSwitchMapping$0[MenuTypeItem.ADDITIONAL.ordinal()] = 7;
    }
}
