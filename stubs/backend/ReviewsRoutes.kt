// Stand-in routes of the reviews: the published ones from data.json and those the clients send, kept in memory.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The reviews, newest first; a sent one keeps its `client_id` and `order_id` and is not published. */
class ReviewsState(private val data: JsonObject) {

    internal val all = CopyOnWriteArrayList(data.getAsJsonArray("reviews").map { it.asJsonObject }.sortedByDescending { it.get("date").asString })
    private val lastId = AtomicInteger(all.size)

    internal fun add(client: JsonObject, text: String, status: String, orderId: String?, image: String?): JsonObject {
        val review = JsonObject().apply {
            addProperty("id", "r${lastId.incrementAndGet()}")
            addProperty("date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone(data.getAsJsonArray("cities")[0].asJsonObject.get("timezone").asString)
            }.format(Date()))
            addProperty("text", text)
            addProperty("status", status)
            add("answer", null)
            addProperty("image", image?.let { "data:image/jpeg;base64,$it" })
            addProperty("name", client.get("name")?.takeIf { it.isJsonPrimitive }?.asString)
            addProperty("published", false)
            addProperty("client_id", client.get("id").asString)
            addProperty("order_id", orderId)
        }
        all.add(0, review)
        return review
    }
}

private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

/** `feedback`: `for` "all" (the published reviews) or "client" (all of the signed-in client's); `limit` after `last_id` or `offset`. */
internal fun feedback(backend: BackendStandIn, request: JsonObject): JsonObject {
    val limit = request.get("limit")?.takeIf { it.isJsonPrimitive }?.asInt?.takeIf { it > 0 }
        ?: return backend.error(400, "limit must be positive")
    val reviews = when (request.string("for")) {
        "all" -> backend.reviews.all.filter { it.get("published").asBoolean }
        "client" -> {
            val client = backend.auth.clientOf(request.string("session_id"))?.get("id")?.asString
                ?: return backend.error(401, "Sign in to see your reviews")
            backend.reviews.all.filter { it.string("client_id") == client }
        }
        else -> return backend.error(400, "for must be all or client")
    }
    val lastId = request.string("last_id")
    val from = if (lastId != null) reviews.indexOfFirst { it.get("id").asString == lastId } + 1
        else request.get("offset")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
    return backend.envelope(JsonArray().apply {
        reviews.drop(from).take(limit).forEach { add(it.deepCopy().apply { remove("client_id"); remove("order_id") }) }
    })
}

/** `feedback/orders`: the signed-in client's delivered orders not reviewed yet, newest first. */
internal fun feedbackOrders(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = backend.auth.clientOf(request.string("session_id"))?.get("id")?.asString
        ?: return backend.error(401, "Sign in to review your orders")
    return backend.envelope(JsonArray().apply {
        reviewable(backend, client).forEach { order ->
            add(JsonObject().apply {
                add("id", order.get("id"))
                add("number", order.get("number"))
                add("date", order.get("date"))
            })
        }
    })
}

private fun reviewable(backend: BackendStandIn, client: String): List<JsonObject> {
    val reviewed = backend.reviews.all.mapNotNull { it.string("order_id") }.toSet()
    return backend.orders.of(client).filter { it.get("status_order").asString == "delivered" && it.get("id").asString !in reviewed }
}

/** `feedback/send`: a review of the signed-in client (`text` up to 595 characters, `status`, optional `order_id` and `image`). */
internal fun sendFeedback(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = backend.auth.clientOf(request.string("session_id")) ?: return backend.error(401, "Sign in to write a review")
    val text = request.string("text")?.trim()
    if (text.isNullOrEmpty()) return backend.error(400, "Write the text of your review")
    if (text.length > 595) return backend.error(400, "The review is longer than 595 characters")
    val status = request.string("status")?.takeIf { it == "positive" || it == "negative" }
        ?: return backend.error(400, "status must be positive or negative")
    val orderId = request.string("order_id")
    if (orderId != null && reviewable(backend, client.get("id").asString).none { it.get("id").asString == orderId }) {
        return backend.error(400, "Order $orderId cannot be reviewed")
    }
    backend.reviews.add(client, text, status, orderId, request.string("image"))
    backend.orders.of(client.get("id").asString).firstOrNull { it.get("id").asString == orderId }?.addProperty("feedback_enabled", true)
    return backend.envelope(JsonObject().apply { addProperty("status", "success") })
}
