/*
 * Holds four tables: $EnumSwitchMapping$0 maps UserViewImpl.EditMode, NONE to 1 and EDIT to 2, and
 * the other three map TextDataModelName ordinals. Each table is sized to all constants of its
 * enum, so any ordinal indexes safely and unlisted ones read 0.
 */
package com.norneno.presentation.feature.user.view;

import com.norneno.data.dto.textdata.TextDataModelName;

/**
 * Ordinal lookup tables for branching over {@link UserViewImpl.EditMode} and {@link TextDataModelName}.
 */
public final class UserViewSwitchMap {
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$0 = new int[UserViewImpl.EditMode.values().length];
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[UserViewImpl.EditMode.NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[UserViewImpl.EditMode.EDIT.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$1[TextDataModelName.CLIENT_ADDRESSES.ordinal()] = 1;
        $EnumSwitchMapping$1[TextDataModelName.CLIENT_REFERRAL_CODE.ordinal()] = 2;
        $EnumSwitchMapping$1[TextDataModelName.CLIENT_BALANCE_BONUSES.ordinal()] = 3;
        $EnumSwitchMapping$1[TextDataModelName.CLIENT_CARD.ordinal()] = 4;
        // Tables 2 and 3 are separate arrays that each hold only CLIENT_GENDER as 1; every other
        // constant, including those set in table 1, reads 0 in them.
        $EnumSwitchMapping$2 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$2[TextDataModelName.CLIENT_GENDER.ordinal()] = 1;
        $EnumSwitchMapping$3 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$3[TextDataModelName.CLIENT_GENDER.ordinal()] = 1;
    }
}
