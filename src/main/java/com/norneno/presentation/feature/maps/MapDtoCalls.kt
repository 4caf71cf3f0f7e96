/*
 * Gives the map views Java-style getter calls on the Kotlin location and pickup classes, each
 * returning the property unchanged.
 */
package com.norneno.presentation.feature.maps

import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.Polygons

// The getter-call forms the map views use on the Kotlin DTOs.
internal fun City.getDistricts(): List<District>? = districts

internal fun District.getName(): String = name

internal fun District.getPolygons(): Polygons? = polygons

internal fun Polygons.getColor(): String? = color

/**
 * For each polygon ring, a list of points, each a list of coordinate strings.
 */
internal fun Polygons.getCoordinates(): ArrayList<ArrayList<ArrayList<String>>>? = coordinates

internal fun PickupAddress.getId(): Int = id
