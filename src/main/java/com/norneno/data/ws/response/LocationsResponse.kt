/*
 * The payload is itself the country list, returned unchanged as countries and null when absent.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.locations.Country
import java.util.ArrayList

class LocationsResponse : BaseResponse<ArrayList<Country>>() {

    val countries: ArrayList<Country>?
    get() = data
}
