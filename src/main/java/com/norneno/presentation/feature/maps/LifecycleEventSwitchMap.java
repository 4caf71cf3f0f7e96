/*
 * Maps the six listed Lifecycle.Event ordinals to case numbers 1 to 6 in lifecycle order, from
 * ON_CREATE to ON_DESTROY; any other event, such as ON_ANY, reads 0.
 */
package com.norneno.presentation.feature.maps;

import androidx.lifecycle.Lifecycle;

/**
 * Ordinal lookup table for branching over {@link Lifecycle.Event}.
 */
public final class LifecycleEventSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Lifecycle.Event.values().length];

    static {
        $EnumSwitchMapping$0[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_START.ordinal()] = 2;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_PAUSE.ordinal()] = 4;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_STOP.ordinal()] = 5;
        $EnumSwitchMapping$0[Lifecycle.Event.ON_DESTROY.ordinal()] = 6;
    }
}
