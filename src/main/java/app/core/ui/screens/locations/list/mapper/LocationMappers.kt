/*
 * Extension functions build LocationModel rows from countries, cities and districts. Country rows
 * use zone as their id; cities and districts use their numeric id as a string. The find functions
 * map a chosen name back to its object by exact name.
 */
package app.core.ui.screens.locations.list.mapper

import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.locations.LocationModelType

/** Rows of the location list screen; the screen answers with the chosen row's name. */
fun Country.toCountryItem() = LocationModel(zone, LocationModelType.COUNTRY, 0, name)

fun City.toCityItem() = LocationModel(id.toString(), LocationModelType.CITY, 0, name)

fun District.toDistrictItem() = LocationModel(id.toString(), LocationModelType.DISTRICT, 0, name)

/**
 * A null list or no match gives null; if names repeat, the first one wins.
 */
fun findCountry(name: String, countries: List<Country>?): Country? = countries?.firstOrNull { it.name == name }

fun findCity(name: String, cities: List<City>?): City? = cities?.firstOrNull { it.name == name }

fun findDistrict(name: String, districts: List<District>?): District? = districts?.firstOrNull { it.name == name }
