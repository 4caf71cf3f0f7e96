/*
 * Maps MenuViewImpl.ViewMode ordinals to case numbers, SEARCH to 1 and MENU to 2; any mode not
 * listed reads 0.
 */
package com.norneno.presentation.feature.menu.view;

/**
 * Ordinal lookup table for branching over {@link MenuViewImpl.ViewMode}.
 */
public final class MenuViewImplModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[MenuViewImpl.ViewMode.values().length];

    static {
        $EnumSwitchMapping$0[MenuViewImpl.ViewMode.SEARCH.ordinal()] = 1;
        $EnumSwitchMapping$0[MenuViewImpl.ViewMode.MENU.ordinal()] = 2;
    }
}
