/*
 * Builds a DISTRICT row from a District, with its numeric id as the string id, its name, and 0 as
 * the third argument.
 */
package app.core.ui.screens.location.list.mapper

import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.locations.LocationModelType

/** Rows of the location list. */
object LocationMapper {
    fun mapDistrict(district: District): LocationModel =
        LocationModel(district.id.toString(), LocationModelType.DISTRICT, 0, district.name)
}
