/*
 * Holds five separate tables, two indexed by PersonalFields ordinals and three by
 * TextDataModelName ordinals, each sized to all constants of its enum. Each table maps the
 * constants one branch tests to case numbers starting at 1, and every unlisted constant reads 0.
 * The same constant can carry different numbers in different tables.
 */
package com.norneno.presentation.feature.personalinfo.view;

import com.norneno.data.dto.PersonalFields;
import com.norneno.data.dto.textdata.TextDataModelName;

/**
 * Ordinal lookup tables for branching over {@link PersonalFields} and {@link TextDataModelName}.
 */
public final class PersonalFieldsSwitchMap {
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$0 = new int[PersonalFields.values().length];
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$1 = new int[PersonalFields.values().length];

    static {
        $EnumSwitchMapping$0[PersonalFields.ADDRESS.ordinal()] = 1;
        $EnumSwitchMapping$0[PersonalFields.PREPAYMENT.ordinal()] = 2;
        $EnumSwitchMapping$1[PersonalFields.SENDER.ordinal()] = 1;
        // $EnumSwitchMapping$2 and $EnumSwitchMapping$3 both cover SELECT_ADDRESS, as 1 here and
        // as 3 below, so a caller must read the table that matches its own branch.
        $EnumSwitchMapping$2 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$2[TextDataModelName.SELECT_ADDRESS.ordinal()] = 1;
        $EnumSwitchMapping$2[TextDataModelName.SELECT_LOCATION.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$3[TextDataModelName.ADDRESS_TYPE.ordinal()] = 1;
        $EnumSwitchMapping$3[TextDataModelName.SELECT_LOCATION.ordinal()] = 2;
        $EnumSwitchMapping$3[TextDataModelName.SELECT_ADDRESS.ordinal()] = 3;
        $EnumSwitchMapping$4 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$4[TextDataModelName.PRE_ORDER_PREPARE_FOR.ordinal()] = 1;
        $EnumSwitchMapping$4[TextDataModelName.PRE_ORDER_DELIVER_TO.ordinal()] = 2;
    }
}
