// Stand-in for the outside geocoder the app asks for addresses (not here): the backend describes it (`geocoder`) and
// serves it from the city's addresses in stubs/backend/data.json ("geocoder"): text match for search, nearest for reverse.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.cos
import kotlin.math.sqrt

private const val REVERSE_REACH_METRES = 1000.0
private const val METRES_PER_DEGREE = 111_320.0

/** `geocoder`: how to ask the geocoder (its url, method, the query's field names and where the answer keeps the address). */
internal fun geocoderProtocol(backend: BackendStandIn): JsonObject {
    val fields = JsonObject().apply {
        listOf("display" to "display_name", "street" to "address.road", "house" to "address.house_number",
            "city" to "address.city", "country" to "address.country", "zip_code" to "address.postcode",
            "latitude" to "lat", "longitude" to "lon", "address_line_1" to "name").forEach { addProperty(it.first, it.second) }
    }
    fun protocol(path: String, mutables: JsonObject, constants: JsonObject, find: JsonObject) = JsonObject().apply {
        addProperty("url", backend.url + path)
        addProperty("method", "POST")
        addProperty("type", "json")
        add("headers", JsonObject().apply { addProperty("Accept-Language", "en") })
        add("fields", JsonObject().apply {
            add("mutables", mutables)
            add("constants", constants)
        })
        add("response", JsonObject().apply {
            add("find", find)
            add("fields", fields)
        })
    }
    return backend.envelope(JsonObject().apply {
        add("search", protocol("geocoder/search",
            JsonObject().apply { addProperty("search", "q"); addProperty("city", "city"); addProperty("country", "country") },
            JsonObject().apply { addProperty("format", "json"); addProperty("limit", "5") },
            JsonObject().apply { addProperty("path", "results"); addProperty("type", "array") }))
        add("reverse", protocol("geocoder/reverse",
            JsonObject().apply { addProperty("latitude", "lat"); addProperty("longitude", "lon") },
            JsonObject().apply { addProperty("format", "json") },
            JsonObject().apply { addProperty("path", ""); addProperty("type", "object") }))
    })
}

/** `geocoder/search`: the addresses (of `city`, if given) whose words hold every word of `q`, at most `limit`. */
internal fun geocoderSearch(backend: BackendStandIn, request: JsonObject): JsonObject {
    val words = request.get("q")?.asString.orEmpty().lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
    if (words.isEmpty()) return JsonObject().apply { addProperty("error", "q is required") }
    val city = request.get("city")?.asString
    val limit = request.get("limit")?.asString?.toIntOrNull() ?: 10
    val found = places(backend)
        .filter { city == null || it.getAsJsonObject("address").get("city").asString.equals(city, true) }
        .filter { place -> words.all { place.get("display_name").asString.lowercase().contains(it) } }
        .take(limit)
    return JsonObject().apply { add("results", JsonArray().apply { found.forEach { add(it) } }) }
}

/** `geocoder/reverse`: the address nearest to `lat`, `lon`, if one is within reach. */
internal fun geocoderReverse(backend: BackendStandIn, request: JsonObject): JsonObject {
    val lat = request.get("lat")?.asString?.toDoubleOrNull()
    val lon = request.get("lon")?.asString?.toDoubleOrNull()
    if (lat == null || lon == null) return JsonObject().apply { addProperty("error", "lat and lon are required") }
    return places(backend).map { it to metres(lat, lon, it.get("lat").asDouble, it.get("lon").asDouble) }
        .filter { it.second <= REVERSE_REACH_METRES }
        .minByOrNull { it.second }?.first
        ?: JsonObject().apply { addProperty("error", "Unable to geocode") }
}

/** The data file's addresses as the geocoder answers them. */
private fun places(backend: BackendStandIn): List<JsonObject> {
    val city = backend.data.getAsJsonArray("cities")[0].asJsonObject.get("name").asString
    val country = backend.data.getAsJsonObject("country").get("name").asString
    return backend.data.getAsJsonObject("geocoder").getAsJsonArray("addresses").map { it.asJsonObject }.map { a ->
        val line = "${a.get("street").asString}, ${a.get("house").asString}"
        JsonObject().apply {
            addProperty("display_name", "$line, $city, $country")
            addProperty("name", line)
            add("lat", a.get("lat"))
            add("lon", a.get("lon"))
            add("address", JsonObject().apply {
                add("road", a.get("street"))
                add("house_number", a.get("house"))
                addProperty("city", city)
                addProperty("country", country)
                add("postcode", a.get("postcode"))
            })
        }
    }
}

private fun metres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dy = (lat2 - lat1) * METRES_PER_DEGREE
    val dx = (lon2 - lon1) * METRES_PER_DEGREE * cos(Math.toRadians((lat1 + lat2) / 2))
    return sqrt(dx * dx + dy * dy)
}
