/*
 * Builds three ordinal-indexed tables over TextDataModelName; the first two map only ADDRESS_TYPE
 * to 1, and the third maps ADDRESS_TYPE to 1 and ADDRESS_NAME to 2.
 */
package com.norneno.presentation.feature.address.view;

import com.norneno.data.dto.textdata.TextDataModelName;

// Ordinal-to-branch tables used by when-expressions over TextDataModelName.
public final class AddressViewSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[TextDataModelName.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Reads the constant once and reuses its ordinal for all three tables.
        TextDataModelName addressType = TextDataModelName.ADDRESS_TYPE;
        $EnumSwitchMapping$0[addressType.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$1[addressType.ordinal()] = 1;
        $EnumSwitchMapping$2 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$2[addressType.ordinal()] = 1;
        $EnumSwitchMapping$2[TextDataModelName.ADDRESS_NAME.ordinal()] = 2;
    }
}
