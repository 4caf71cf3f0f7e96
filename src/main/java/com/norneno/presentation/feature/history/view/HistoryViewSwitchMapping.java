/*
 * Builds one table over DiscountType and two identical tables over OrderStatus, each indexed by
 * ordinal and filled once when the class loads.
 */
package com.norneno.presentation.feature.history.view;

import com.norneno.data.dto.DiscountType;
import com.norneno.data.dto.history.OrderStatus;

// Ordinal-to-branch tables used by when-expressions in the history screens.
public final class HistoryViewSwitchMapping {
    /**
     * Only PERCENT is mapped, so every other DiscountType ordinal reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[DiscountType.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[DiscountType.PERCENT.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[OrderStatus.values().length];
        // Locals let both OrderStatus tables share the same two ordinals: STATUS_NOT_PROCESSED to
        // 1, STATUS_CANCELED to 2.
        OrderStatus notProcessed = OrderStatus.STATUS_NOT_PROCESSED;
        $EnumSwitchMapping$1[notProcessed.ordinal()] = 1;
        OrderStatus canceled = OrderStatus.STATUS_CANCELED;
        $EnumSwitchMapping$1[canceled.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[OrderStatus.values().length];
        $EnumSwitchMapping$2[notProcessed.ordinal()] = 1;
        $EnumSwitchMapping$2[canceled.ordinal()] = 2;
    }
}
