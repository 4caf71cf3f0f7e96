/*
 * Maps CLIENT_PHONE, CLIENT_REFERRAL_CODE and CLIENT_CAPTCHA ordinals to branches 1, 2 and 3;
 * every other TextDataModelName ordinal keeps 0 and so falls outside those branches.
 */
package com.norneno.presentation.feature.auth.view;

import com.norneno.data.dto.textdata.TextDataModelName;

// Ordinal-to-branch table used by a when-expression over TextDataModelName.
public final class AuthTextDataSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[TextDataModelName.values().length];

    static {
        $EnumSwitchMapping$0[TextDataModelName.CLIENT_PHONE.ordinal()] = 1;
        $EnumSwitchMapping$0[TextDataModelName.CLIENT_REFERRAL_CODE.ordinal()] = 2;
        $EnumSwitchMapping$0[TextDataModelName.CLIENT_CAPTCHA.ordinal()] = 3;
    }
}
