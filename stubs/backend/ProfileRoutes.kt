// Stand-in for the restaurant's backend: the signed-in client's profile, bonus history and delivery addresses,
// kept on the client in AuthState (from stubs/backend/data.json, changed by the requests).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val NO_SESSION = 401
private const val UNKNOWN_ADDRESS = 404
private const val WRONG_FIELD = 1010
private const val PAGE = 20
private const val DAY = 24 * 60 * 60 * 1000L

/** `client`: the client of the session, with the balance of its bonuses. */
internal fun client(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = signedIn(backend, request) ?: return noSession(backend)
    return backend.envelope(clientAnswer(backend, client))
}

/** `client/update`: a new name (not empty), birthday (yyyy-MM-dd) and gender (man, woman). */
internal fun clientUpdate(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = signedIn(backend, request) ?: return noSession(backend)
    val name = request.text("name")?.trim()
    val birthday = request.text("date_of_birth")
    val gender = request.text("gender")
    when {
        name.isNullOrEmpty() -> return backend.error(WRONG_FIELD, "Enter your name")
        birthday != null && !birthday.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) -> return backend.error(WRONG_FIELD, "Wrong date of birth")
        gender != null && gender !in listOf("man", "woman") -> return backend.error(WRONG_FIELD, "Wrong gender")
    }
    client.addProperty("name", name)
    birthday?.let { client.addProperty("date_of_birth", it) }
    gender?.let { client.addProperty("gender", it) }
    return backend.envelope(clientAnswer(backend, client))
}

/** `client/bonuses`: newest first, `limit` reports after the one of `last_id`, or after the first `offset`. */
internal fun clientBonuses(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = signedIn(backend, request) ?: return noSession(backend)
    val reports = reports(backend, client).sortedByDescending { it.get("date").asString }
    val lastId = request.text("last_id")
    val start = if (lastId != null) reports.indexOfFirst { it.get("id").asString == lastId } + 1
    else request.get("offset")?.asInt?.coerceAtLeast(0) ?: 0
    val limit = request.get("limit")?.asInt?.coerceIn(1, 100) ?: PAGE
    return backend.envelope(JsonArray().apply { reports.drop(start).take(limit).forEach { add(it) } })
}

/** `client/addresses`: the client's delivery addresses. */
internal fun clientAddresses(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = signedIn(backend, request) ?: return noSession(backend)
    return backend.envelope(addresses(client).deepCopy())
}

/** `client/address`: adds (`action` add) or updates (`update`, `address_id`) an address with the fields the settings require. */
internal fun clientAddress(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = signedIn(backend, request) ?: return noSession(backend)
    val address = request.getAsJsonObject("address") ?: return backend.error(WRONG_FIELD, "No address")
    val required = backend.data.getAsJsonObject("settings").getAsJsonArray("fields").map { it.asJsonObject }
        .filter { it.get("group").asString == "address" && it.get("required").asBoolean }
        .map { it.get("name").asString }
    required.firstOrNull { address.text(it).isNullOrBlank() }?.let {
        return backend.error(WRONG_FIELD, "${it.replaceFirstChar(Char::uppercase)}: please fill it in")
    }
    val stored = address.deepCopy().apply {
        remove("action")
        remove("address_id")
    }
    val list = addresses(client)
    val id = when (address.text("action")) {
        "add" -> {
            val id = (backend.auth.clients.values.flatMap { addresses(it).map { a -> a.asJsonObject.get("id").asInt } }.maxOrNull() ?: 0) + 1
            list.add(stored.apply { addProperty("id", id) })
            id
        }
        "update" -> {
            val id = address.get("address_id")?.asInt
            val index = list.indexOfFirst { it.asJsonObject.get("id").asInt == id }
            if (id == null || index < 0) return backend.error(UNKNOWN_ADDRESS, "Unknown address")
            list.set(index, stored.apply { addProperty("id", id) })
            id
        }
        else -> return backend.error(WRONG_FIELD, "Unknown action")
    }
    return backend.envelope(JsonObject().apply {
        addProperty("status", if (address.text("action") == "add") "added" else "updated")
        addProperty("address_id", id)
        addProperty("timestamp", System.currentTimeMillis() / 1000)
    })
}

private fun signedIn(backend: BackendStandIn, request: JsonObject): JsonObject? = backend.auth.clientOf(request.text("session_id"))

private fun noSession(backend: BackendStandIn) = backend.error(NO_SESSION, "Sign in again")

private fun addresses(client: JsonObject): JsonArray =
    client.getAsJsonArray("addresses") ?: JsonArray().also { client.add("addresses", it) }

/** The client without its lists, with the balance: what is left of the bonuses available now and not expired. */
private fun clientAnswer(backend: BackendStandIn, client: JsonObject): JsonObject {
    val now = System.currentTimeMillis()
    val balance = client.getAsJsonArray("bonuses")?.map { it.asJsonObject }
        ?.filter { at(it, "available") <= now && (it.get("expires") == null || at(it, "expires") > now) }
        ?.sumOf { it.get("sum").asDouble - it.get("spent_sum").asDouble }
    return client.deepCopy().apply {
        remove("bonuses")
        remove("addresses")
        balance?.let { addProperty("balance", it) }
    }
}

/** The client's bonus reports; their dates are kept in days from now ("date", "available", "expires"). */
private fun reports(backend: BackendStandIn, client: JsonObject): List<JsonObject> {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone(backend.data.getAsJsonArray("cities")[0].asJsonObject.get("timezone").asString)
    }
    return client.getAsJsonArray("bonuses")?.map { it.asJsonObject }.orEmpty().map { bonus ->
        JsonObject().apply {
            add("id", bonus.get("id"))
            addProperty("date", format.format(Date(at(bonus, "date"))))
            addProperty("date_available", format.format(Date(at(bonus, "available"))))
            if (bonus.get("expires") != null) addProperty("date_expiration", format.format(Date(at(bonus, "expires"))))
            add("type", bonus.get("type"))
            add("sum", bonus.get("sum"))
            add("spent_sum", bonus.get("spent_sum"))
            add("description", bonus.get("description"))
        }
    }
}

private fun at(bonus: JsonObject, key: String): Long = System.currentTimeMillis() + (bonus.get(key).asDouble * DAY).toLong()

private fun JsonObject.text(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }
