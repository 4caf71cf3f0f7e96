package com.norneno.presentation.feature.maps;

import com.norneno.data.dto.TypeMaps;

/**
 * Ordinal lookup table for branching over {@link TypeMaps}.
 */
public final class TypeMapsSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[TypeMaps.values().length];

    static {
        // Only GOOGLE_MAP gets a label; every other constant stays 0.
        $EnumSwitchMapping$0[TypeMaps.GOOGLE_MAP.ordinal()] = 1;
    }
}
