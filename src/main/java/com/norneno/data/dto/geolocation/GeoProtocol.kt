/*
 * Builds Gson request bodies for reverse geocoding and address search from a deserialized
 * protocol, whose mutables supply the key names to fill. Each builder starts from the stored base
 * query when GeoQueryStorage returns one, otherwise from an empty object, and adds properties to
 * it. Search limits results by a radius around the current city and then by viewbox. Only when
 * neither is added does it send country and city, as fields or as a prefix on the search text.
 */
package com.norneno.data.dto.geolocation

import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import app.core.data.storage.GeoQueryStorage
import app.core.data.prefs.BranchPreferences
import java.io.Serializable

data class GeoProtocol(
    @SerializedName("url")
    val url: String?,
    @SerializedName("method")
    val method: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("headers")
    val headers: Map<String, String?>?,
    @SerializedName("fields")
    val fields: GeoFields?,
    @SerializedName("response")
    val response: GeoResponse?
) : Serializable {

    /**
     * Returns null when no latitude or longitude key is configured. A null point still returns the
     * base query, with no coordinates added.
     */
    fun buildReverseQuery(point: LatLng?): JsonObject? {
        var jsonObject = JsonObject()
        val geoQueries = GeoQueryStorage.geoQueries.reverseQuery()
        if (geoQueries != null) {
            jsonObject = geoQueries
        }
        val queryList = fields?.mutables
        val latitude = queryList?.latitude
        val longitude = queryList?.longitude
        if (latitude != null && longitude != null) {
            point?.latitude?.toString()?.let {
                jsonObject.addProperty(latitude, it)
            }
            point?.longitude?.toString()?.let {
                jsonObject.addProperty(longitude, it)
            }
            return jsonObject
        }
        return null
    }

    fun buildSearchQuery(address: String): JsonObject {
        var jsonObject = JsonObject()
        val geoQueries = GeoQueryStorage.geoQueries.searchQuery()
        if (geoQueries != null) {
            jsonObject = geoQueries
        }
        var addPreText = true
        val queryList = fields?.mutables
        val country: Country? = BranchPreferences.currentCountry()
        val city: City? = BranchPreferences.currentCity()
        val radius = fields?.mutables?.radius
        var pretext = ""
        // Radius needs both city coordinates, which are passed as strings straight to
        // GeoRadius.buildObject.
        if (radius != null && city?.latitude != null && city.longitude != null) {
            jsonObject.add(radius.name, radius.buildObject(city.latitude, city.longitude))
            addPreText = false
        }
        val viewbox = fields?.mutables?.viewbox
        if (viewbox != null) {
            // buildViewbox is called twice, once to test and once to add. A null result leaves
            // addPreText unchanged, so an earlier radius still suppresses the prefix.
            addPreText = if (viewbox.buildViewbox(city) != null) {
                jsonObject.addProperty(viewbox.name, viewbox.buildViewbox(city))
                false
            } else {
                addPreText
            }
        }
        if (addPreText) {
            if (country != null && country.name != null) {
                val name = country.name
                val countryName = queryList?.country
                // With a country key configured, the name goes in as its own field. Without one,
                // the name is prefixed to the search text.
                if (queryList != null && countryName != null) {
                    if (name != null) {
                        jsonObject.addProperty(countryName, name)
                    }
                } else if (name != null) {
                    pretext += "$name, "
                }
            }
            if (city != null && city.name != null) {
                val name = city.name
                val cityName = queryList?.city
                if (queryList != null && cityName != null) {
                    if (name != null) {
                        jsonObject.addProperty(cityName, name)
                    }
                } else if (name != null) {
                    pretext = pretext + name + ", "
                }
            }
        }
        // Example: with no country or city keys, country A, city B and address "Main St", the
        // search text sent is "A, B, Main St". With no search key configured, the text is not sent
        // at all.
        queryList?.search?.let {
            jsonObject.addProperty(it, pretext + address)
        }
        return jsonObject
    }
}
