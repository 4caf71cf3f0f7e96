/*
 * Sends one geocoding query to the outside service that a GeoProtocol describes. It reads
 * addresses out of the JSON answer by the dotted paths the protocol gives. A protocol without a
 * url answers at once on the calling thread. Network answers are posted to the main thread. A
 * network failure, or any error while reading the body, gives an empty list rather than an
 * exception.
 */
package com.norneno.presentation.feature.geosearch.presenter

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoProtocol
import com.norneno.data.ws.response.GeoResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import com.norneno.data.dto.geolocation.GeoResponse as AnswerDescription

/** The outside geocoder, asked as its [GeoProtocol] describes it; answers (on the main thread) with the addresses found. */
class Geocoder {

    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    fun ask(protocol: GeoProtocol, query: JsonObject, answer: (List<GeoAddress>) -> Unit) {
        val url = protocol.url ?: return answer(emptyList())
        val request = Request.Builder()
        // Any method other than GET, in any letter case, is sent as a POST with the query as a
        // JSON body.
        if (protocol.method.equals("GET", true)) {
            request.url(url.toHttpUrl().newBuilder().apply {
                // Each top-level entry becomes a query parameter. Primitives go by their value,
                // objects and arrays as JSON text: {"q":"Main 1","n":5} gives q=Main 1 and n=5,
                // encoded by OkHttp.
                query.entrySet().forEach { addQueryParameter(it.key, if (it.value.isJsonPrimitive) it.value.asString else it.value.toString()) }
            }.build())
        } else {
            request.url(url).post(query.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        }
        // Headers with a null value are left out; a repeated name keeps the last value.
        protocol.headers?.forEach { (name, value) -> if (value != null) request.header(name, value) }
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { answer(emptyList()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val found = runCatching {
                    // A missing body, unparsable JSON or a shape that does not match throws inside
                    // runCatching and becomes an empty list; use closes the response either way.
                    response.use { GeoResponse(JsonParser.parseString(it.body!!.string())).addresses(protocol.response) }
                }.getOrDefault(emptyList())
                main.post { answer(found) }
            }
        })
    }
}

/** The addresses of the answer: the element at the described path (a list or one), each field read at its path. */
internal fun GeoResponse.addresses(described: AnswerDescription?): List<GeoAddress> {
    // The answer's locationObject is read only if it is a JsonElement; no element at the find path
    // means no addresses.
    val found = (locationObject as? JsonElement).at(described?.find?.path) ?: return emptyList()
    val fields = described?.fields.orEmpty()
    return (if (found.isJsonArray) found.asJsonArray.toList() else listOf(found)).mapNotNull { item ->
        fun field(name: String) = item.at(fields[name])?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        // Items that lack a latitude or longitude string are dropped; every other missing field
        // becomes an empty string.
        if (field("latitude").isEmpty() || field("longitude").isEmpty()) return@mapNotNull null
        GeoAddress(field("display"), field("country"), field("city"), field("street"), field("house"), field("building"),
            field("apartment"), field("zip_code"), field("latitude"), field("longitude"), field("address_line_1"))
    }
}

/**
 * Walks object keys split on dots and skips empty parts, so a null or empty path returns the
 * element itself and "a.b" reads element.a.b. A non-object on the way gives null, and arrays
 * cannot be indexed.
 */
private fun JsonElement?.at(path: String?): JsonElement? =
    path.orEmpty().split('.').filter { it.isNotEmpty() }.fold(this) { element, key -> (element as? JsonObject)?.get(key) }
