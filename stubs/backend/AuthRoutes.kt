// Stand-in for the restaurant's backend: login by phone code and registration. Sending the code by SMS or
// call is a sign-in service that is not here: the code made is kept in AuthState, where a test reads it.
package stubs.backend

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** Clients, codes waiting to be entered and signed-in sessions, in memory. */
class AuthState(clients: List<JsonObject>) {

    internal class Pending(val code: String, val registration: JsonObject?) {
        var attempts = 0
    }

    internal val clients: MutableMap<String, JsonObject> = ConcurrentHashMap(clients.associateBy { it.get("phone").asString })
    internal val pending: MutableMap<String, Pending> = ConcurrentHashMap()
    internal val sessions: MutableMap<String, String> = ConcurrentHashMap()

    /** The code last sent to [phone] and not yet used, as the SMS or call would tell it. */
    fun codeFor(phone: String): String? = pending[phone]?.code

    /** The signed-in client of a session id. */
    fun clientOf(sessionId: String?): JsonObject? = sessionId?.let { sessions[it] }?.let { clients[it] }
}

private const val WRONG_CODE = 1001
private const val NO_CODE = 1002
private const val WRONG_PHONE = 1003
private const val NO_CAPTCHA = 1004
private const val MAX_ATTEMPTS = 3

/** `auth/code`: a code for a known phone, or for a new one that sends its name; else the fields to fill. */
internal fun authCode(backend: BackendStandIn, request: JsonObject): JsonObject {
    val state = backend.auth
    val phone = request.string("phone")
    val pattern = backend.data.getAsJsonObject("country").getAsJsonObject("phone_rules").get("regular_expression").asString
    if (phone == null || !pattern.toRegex().matches(phone)) return backend.error(WRONG_PHONE, "Wrong phone number")
    if ((request.string("captcha")?.length ?: 0) < 3) return backend.error(NO_CAPTCHA, "Enter the characters from the picture")

    val client = state.clients[phone]
    val name = request.string("name")?.trim()
    if (client == null && name.isNullOrEmpty()) {
        return backend.envelope(session("registration_required", null)).apply { add("fields", fields(null)) }
    }
    val registration = if (client != null) null else JsonObject().apply {
        addProperty("name", name)
        addProperty("date_of_birth", request.string("date_of_birth"))
        addProperty("gender", request.string("gender"))
        addProperty("inviter_code", request.string("referral_code"))
    }
    state.pending[phone] = AuthState.Pending(Random.nextInt(0, 1_000_000).toString().padStart(6, '0'), registration)
    val status = if (request.string("type") == "sms") "sms_code_send" else "call_waiting"
    return backend.envelope(session(status, UUID.randomUUID().toString())).apply { addProperty("seconds", "60") }
}

/** `auth/login`: the right code signs the client in (registering a new one); a wrong one is refused. */
internal fun authLogin(backend: BackendStandIn, request: JsonObject): JsonObject {
    val state = backend.auth
    val phone = request.string("phone") ?: return backend.error(NO_CODE, "Ask for a code first")
    val pending = state.pending[phone] ?: return backend.error(NO_CODE, "Ask for a code first")
    if (request.string("code") != pending.code) {
        if (++pending.attempts >= MAX_ATTEMPTS) state.pending.remove(phone)
        return backend.error(WRONG_CODE, "Wrong code")
    }
    state.pending.remove(phone)
    val client = state.clients.getOrPut(phone) {
        pending.registration!!.deepCopy().apply {
            addProperty("id", ((state.clients.values.maxOfOrNull { it.get("id").asInt } ?: 0) + 1).toString())
            addProperty("phone", phone)
            addProperty("balance", 0.0)
            addProperty("referral_code", "CODE" + phone.takeLast(4))
        }
    }
    val sessionId = UUID.randomUUID().toString()
    state.sessions[sessionId] = phone
    return backend.envelope(session("authorized", sessionId)).apply {
        add("id", client.get("id"))
        add("name", client.get("name"))
        addProperty("phone", phone)
        add("fields", fields(client))
    }
}

private fun session(status: String, sessionId: String?) = JsonObject().apply {
    addProperty("status", status)
    addProperty("session_id", sessionId)
}

/** What is known of the client's name, birthday and gender. */
private fun fields(client: JsonObject?) = JsonObject().apply {
    for (key in listOf("name", "date_of_birth", "gender")) add(key, client?.get(key) ?: JsonNull.INSTANCE)
}

private fun JsonObject.string(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }
