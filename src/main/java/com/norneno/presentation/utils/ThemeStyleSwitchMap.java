package com.norneno.presentation.utils;

/**
 * Ordinal lookup table for branching over {@link ThemeUtils.ToolbarTheme}.
 */
public final class ThemeStyleSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ThemeUtils.ToolbarTheme.values().length];

    static {
        $EnumSwitchMapping$0[ThemeUtils.ToolbarTheme.DARK.ordinal()] = 1;
        $EnumSwitchMapping$0[ThemeUtils.ToolbarTheme.BLUE.ordinal()] = 2;
        $EnumSwitchMapping$0[ThemeUtils.ToolbarTheme.BRIGHT.ordinal()] = 3;
        $EnumSwitchMapping$0[ThemeUtils.ToolbarTheme.LIGHT.ordinal()] = 4;
    }
}
