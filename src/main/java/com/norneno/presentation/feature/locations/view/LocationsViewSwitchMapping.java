/*
 * Maps COUNTRY, CITY and DISTRICT ordinals to branches 1, 2 and 3 in a table sized to all
 * TextDataModelName values, leaving every other entry at 0.
 */
package com.norneno.presentation.feature.locations.view;

import com.norneno.data.dto.textdata.TextDataModelName;

// Ordinal-to-branch table used by a when-expression over TextDataModelName.
public final class LocationsViewSwitchMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[TextDataModelName.values().length];

    static {
        $EnumSwitchMapping$0[TextDataModelName.COUNTRY.ordinal()] = 1;
        $EnumSwitchMapping$0[TextDataModelName.CITY.ordinal()] = 2;
        $EnumSwitchMapping$0[TextDataModelName.DISTRICT.ordinal()] = 3;
    }
}
