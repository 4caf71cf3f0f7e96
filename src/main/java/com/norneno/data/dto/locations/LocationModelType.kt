/*
 * Levels of a location choice: country, city, district or pickup point.
 */
package com.norneno.data.dto.locations

enum class LocationModelType {
    COUNTRY,
    CITY,
    DISTRICT,
    PICKUP
}
