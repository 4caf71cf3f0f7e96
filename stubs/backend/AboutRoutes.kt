// Stand-in for the restaurant's backend: about the restaurant, pickup points, the app's documents and the
// client's own data (export by e-mail, deletion). Sending the e-mail is a mail service that is not here:
// the export made is kept in AboutState, where a test reads it.
package stubs.backend

import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

/** The data exports asked for: the address and the client's data sent there. */
class AboutState {
    val exports: MutableList<Pair<String, JsonObject>> = CopyOnWriteArrayList()
}

private const val NOT_AUTHORIZED = 1101
private const val WRONG_EMAIL = 1102
private const val UNKNOWN_PLACE = 1103
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

/** `about`: the phone and week schedule of the chosen pickup point or district, and the restaurant's text. */
internal fun about(backend: BackendStandIn, request: JsonObject): JsonObject {
    val city = cityOf(backend, request) ?: return backend.error(UNKNOWN_PLACE, "Unknown city")
    val place = request.int("pickup_id")?.let { id -> city.objects("pickups").firstOrNull { it.get("id").asInt == id } }
        ?: request.int("district_id")?.let { id -> city.objects("districts").firstOrNull { it.get("id").asInt == id } }
        ?: return backend.error(UNKNOWN_PLACE, "Unknown district or pickup point")
    return backend.envelope(JsonObject().apply {
        add("about", backend.data.getAsJsonObject("about").deepCopy())
        add("phone", place.get("phone"))
        add("work_time", place.getAsJsonObject("work_time").getAsJsonObject("glued").deepCopy())
    })
}

/** `pickups`: the pickup points of the city. */
internal fun pickups(backend: BackendStandIn, request: JsonObject): JsonObject {
    val city = cityOf(backend, request) ?: return backend.error(UNKNOWN_PLACE, "Unknown city")
    return backend.envelope(city.getAsJsonArray("pickups").deepCopy())
}

/** `documents`: the legal documents and the support address. */
internal fun documents(backend: BackendStandIn): JsonObject =
    backend.envelope(backend.data.getAsJsonObject("documents").deepCopy())

/** `client/data/export`: sends what is kept of the signed-in client to a valid address. */
internal fun clientDataExport(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = backend.auth.clientOf(request.get("session_id")?.takeIf { it.isJsonPrimitive }?.asString)
        ?: return backend.error(NOT_AUTHORIZED, "Log in first")
    val email = request.get("email")?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
    if (!EMAIL.matches(email)) return backend.error(WRONG_EMAIL, "Enter a valid e-mail")
    backend.about.exports.add(email to client.deepCopy())
    return backend.envelope(JsonObject().apply { addProperty("email", email) })
}

/** `client/data/delete`: forgets the signed-in client, its sessions and codes. */
internal fun clientDataDelete(backend: BackendStandIn, request: JsonObject): JsonObject {
    val state = backend.auth
    val sessionId = request.get("session_id")?.takeIf { it.isJsonPrimitive }?.asString
    val phone = state.sessions[sessionId]?.takeIf { state.clients.containsKey(it) }
        ?: return backend.error(NOT_AUTHORIZED, "Log in first")
    state.clients.remove(phone)
    state.pending.remove(phone)
    state.sessions.values.removeAll { it == phone }
    return backend.envelope(JsonObject())
}

private fun cityOf(backend: BackendStandIn, request: JsonObject): JsonObject? {
    val id = request.int("city_id") ?: return null
    return backend.data.getAsJsonArray("cities").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
}

private fun JsonObject.objects(key: String): List<JsonObject> = getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()

private fun JsonObject.int(key: String): Int? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
