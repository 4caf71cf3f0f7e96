/*
 * Holds two static int arrays, indexed by enum ordinal, that turn an InputType or a
 * TextDataModelName into a small branch number; both are filled once in the static initializer
 * when the class first loads.
 */
package com.norneno.presentation.base.view.titlelist;

import com.norneno.data.dto.textdata.TextDataModelName;
import com.norneno.presentation.base.view.inputView.InputType;

// Ordinal-to-branch tables used by when-expressions over the enums below.
public final class TitleListSwitchMapping {
    /**
     * Sized by values().length so every ordinal is a valid index; constants not set below stay 0,
     * which matches none of the numbered branches.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[InputType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[InputType.CLICK.ordinal()] = 1;
        $EnumSwitchMapping$0[InputType.CLICK_NEW.ordinal()] = 2;
        $EnumSwitchMapping$0[InputType.EDIT.ordinal()] = 3;
        $EnumSwitchMapping$0[InputType.SPINNER.ordinal()] = 4;
        $EnumSwitchMapping$0[InputType.CHECKBOX.ordinal()] = 5;
        $EnumSwitchMapping$1 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$1[TextDataModelName.CONTACTLESS_SERVICE.ordinal()] = 1;
        $EnumSwitchMapping$1[TextDataModelName.CUTLERY.ordinal()] = 2;
        $EnumSwitchMapping$1[TextDataModelName.NOT_CALL_BACK.ordinal()] = 3;
    }
}
