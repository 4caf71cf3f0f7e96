/*
 * Carries separate search and reverse geocoding protocol settings; protocols returns the whole
 * payload, so either entry can be null on its own.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.geolocation.GeoProtocol
import com.google.gson.annotations.SerializedName

class GeocodingProtocolResponse : BaseResponse<GeocodingProtocolResponse.Data>() {

    val protocols: Data?
        get() = data

    class Data {

        @SerializedName("search")
        var search: GeoProtocol? = null

        @SerializedName("reverse")
        var reverse: GeoProtocol? = null
    }
}
