/*
 * Maps FoodItemView.ViewMode ordinals to case numbers, MENU to 1 and MODIFIERS to 2; any other
 * mode reads 0.
 */
package com.norneno.presentation.feature.menu.view;

/**
 * Ordinal lookup table for branching over {@link FoodItemView.ViewMode}.
 */
public final class FoodItemViewModeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[FoodItemView.ViewMode.values().length];

    static {
        $EnumSwitchMapping$0[FoodItemView.ViewMode.MENU.ordinal()] = 1;
        $EnumSwitchMapping$0[FoodItemView.ViewMode.MODIFIERS.ordinal()] = 2;
    }
}
