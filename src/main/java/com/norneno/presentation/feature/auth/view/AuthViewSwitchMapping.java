/*
 * Fills six ordinal-indexed tables for CodeDeliveryType, AuthStep and TextDataModelName in one
 * static initializer that runs on first use of the class. Tables 0 and 5 are identical
 * CodeDeliveryType maps, and tables 3 and 4 each map only CLIENT_GENDER.
 */
package com.norneno.presentation.feature.auth.view;

import com.norneno.data.dto.textdata.TextDataModelName;

// Ordinal-to-branch tables used by when-expressions in the auth screens.
public final class AuthViewSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[CodeDeliveryType.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;

    static {
        // Each delivery-type constant is held in a local so the same ordinals feed both table 0
        // and table 5; for example SMS gives branch 1 in each.
        CodeDeliveryType sms = CodeDeliveryType.SMS;
        $EnumSwitchMapping$0[sms.ordinal()] = 1;
        CodeDeliveryType nextSms = CodeDeliveryType.NEXT_SMS;
        $EnumSwitchMapping$0[nextSms.ordinal()] = 2;
        CodeDeliveryType call = CodeDeliveryType.CALL;
        $EnumSwitchMapping$0[call.ordinal()] = 3;
        // Sized by AuthStep rather than CodeDeliveryType because it is indexed with AuthStep
        // ordinals; only SIGN_UP, PIN and SUCCESS get nonzero entries.
        $EnumSwitchMapping$1 = new int[AuthStep.values().length];
        $EnumSwitchMapping$1[AuthStep.SIGN_UP.ordinal()] = 1;
        $EnumSwitchMapping$1[AuthStep.PIN.ordinal()] = 2;
        $EnumSwitchMapping$1[AuthStep.SUCCESS.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$2[TextDataModelName.CLIENT_NAME.ordinal()] = 1;
        $EnumSwitchMapping$2[TextDataModelName.CLIENT_BIRTHDAY.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[TextDataModelName.values().length];
        TextDataModelName clientGender = TextDataModelName.CLIENT_GENDER;
        $EnumSwitchMapping$3[clientGender.ordinal()] = 1;
        $EnumSwitchMapping$4 = new int[TextDataModelName.values().length];
        $EnumSwitchMapping$4[clientGender.ordinal()] = 1;
        $EnumSwitchMapping$5 = new int[CodeDeliveryType.values().length];
        $EnumSwitchMapping$5[sms.ordinal()] = 1;
        $EnumSwitchMapping$5[nextSms.ordinal()] = 2;
        $EnumSwitchMapping$5[call.ordinal()] = 3;
    }
}
