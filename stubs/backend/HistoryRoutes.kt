// Stand-in routes of the order history: cancelling an order and the courier's position.
package stubs.backend

import com.google.gson.JsonObject

/** `orders/cancel`: cancels the signed-in client's order `order_id` while it is not yet processed. */
internal fun ordersCancel(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = backend.auth.clientOf(request.get("session_id")?.takeIf { it.isJsonPrimitive }?.asString)
        ?.get("id")?.asString ?: return backend.error(401, "Sign in to cancel your order")
    val id = request.get("order_id")?.takeIf { it.isJsonPrimitive }?.asString
    val order = backend.orders.of(client).firstOrNull { it.get("id").asString == id }
        ?: return backend.error(404, "No order $id")
    if (order.get("status_order").asString != "not_processed") return backend.error(400, "The order is already being prepared")
    backend.orders.setStatus(id!!, "canceled")
    return backend.envelope(JsonObject().apply { addProperty("status", "success") })
}

/** `orders/location`: where the courier of the order `order_id` is, as set in [BackendStandIn.courierPositions]. */
internal fun ordersLocation(backend: BackendStandIn, request: JsonObject): JsonObject {
    val id = request.get("order_id")?.takeIf { it.isJsonPrimitive }?.asString
    val position = backend.courierPositions[id] ?: return backend.error(404, "No courier for order $id")
    return backend.envelope(JsonObject().apply {
        addProperty("latitude", position.first.toString())
        addProperty("longitude", position.second.toString())
    })
}
