/*
 * Maps ToolbarColorHelper.ToolbarTheme ordinals to case numbers 1 to 4 in the order DARK, BLUE,
 * BRIGHT, LIGHT; any theme not listed reads 0, and every ordinal falls within the array.
 */
package com.norneno.presentation.utils;

/**
 * Ordinal lookup table for branching over {@link ToolbarColorHelper.ToolbarTheme}.
 */
public final class ThemeStyleSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ToolbarColorHelper.ToolbarTheme.values().length];

    static {
        $EnumSwitchMapping$0[ToolbarColorHelper.ToolbarTheme.DARK.ordinal()] = 1;
        $EnumSwitchMapping$0[ToolbarColorHelper.ToolbarTheme.BLUE.ordinal()] = 2;
        $EnumSwitchMapping$0[ToolbarColorHelper.ToolbarTheme.BRIGHT.ordinal()] = 3;
        $EnumSwitchMapping$0[ToolbarColorHelper.ToolbarTheme.LIGHT.ordinal()] = 4;
    }
}
