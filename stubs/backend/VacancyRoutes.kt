// Stand-in for the restaurant's backend: the vacancies of a city and the candidates who answered them (kept in memory).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

/** Candidates' forms as they arrived, for tests to read. */
class Candidates {
    val received: MutableList<JsonObject> = CopyOnWriteArrayList()
}

/** `vacancies`: the open vacancies of `city_id`. */
internal fun vacancies(backend: BackendStandIn, request: JsonObject): JsonObject {
    val cityId = request.get("city_id")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
    val list = backend.data.getAsJsonArray("vacancies").map { it.asJsonObject }
        .filter { cityId == null || it.get("city_id").asInt == cityId }
    return backend.envelope(JsonArray().apply { list.forEach { add(it.deepCopy().apply { remove("city_id") }) } })
}

/** `vacancies/candidate`: a form for a known vacancy with a name and a valid phone is taken; else the missing fields are named. */
internal fun newCandidate(backend: BackendStandIn, request: JsonObject): JsonObject {
    val vacancyId = request.text("vacancy_id")
    if (backend.data.getAsJsonArray("vacancies").none { it.asJsonObject.get("id").asString == vacancyId }) {
        return backend.error(404, "Unknown vacancy $vacancyId")
    }
    val missing = listOf("name", "phone").filter { request.text(it) == null }
    if (missing.isNotEmpty()) return backend.error(400, "Required: ${missing.joinToString(", ")}")
    val pattern = backend.data.getAsJsonObject("country").getAsJsonObject("phone_rules").get("regular_expression").asString
    if (!pattern.toRegex().matches(request.text("phone")!!)) return backend.error(400, "Wrong phone number")

    backend.candidates.received.add(request.deepCopy())
    return backend.envelope(JsonObject().apply { addProperty("status", "success") })
}

private fun JsonObject.text(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }
