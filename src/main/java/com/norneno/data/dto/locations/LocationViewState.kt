/*
 * Which part of the location choice changed, or the first start.
 */
package com.norneno.data.dto.locations

enum class LocationViewState {
    FIRST_START,
    CHANGED_NOTHING,
    CHANGED_COUNTY,
    CHANGED_CITY,
    CHANGED_DISTRICT
}
