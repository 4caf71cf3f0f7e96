// Stand-in for the restaurant's backend: the pushes it has sent, kept in memory, as the notifications list of a client.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** `notifications`: the pushes sent to everyone and those sent to the client of `session_id`, newest first. */
internal fun notifications(backend: BackendStandIn, request: JsonObject): JsonObject {
    val sessionId = request.get("session_id")?.takeIf { it.isJsonPrimitive }?.asString
    val clientId = backend.auth.clientOf(sessionId)?.get("id")?.asString
    val sent = backend.sentPushes.filter { push ->
        val to = push.get("client_id")
        to == null || to.isJsonNull || to.asString == clientId
    }.sortedByDescending { it.get("date").asString }
    return backend.envelope(JsonArray().apply {
        sent.forEach { push -> add(push.deepCopy().apply { remove("client_id") }) }
    })
}
