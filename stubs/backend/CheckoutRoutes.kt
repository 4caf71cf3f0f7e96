// Stand-in for the restaurant's backend: orders sent from the checkout form, and the online payment of them.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** `orders/send` (paid on receipt) and, with [web], `orders/send_web` (paid online: the answer points at the payment page). */
internal fun sendOrder(backend: BackendStandIn, request: JsonObject, web: Boolean): JsonObject {
    val client = backend.auth.clientOf(request.string("session_id"))?.get("id")?.asString
        ?: return backend.error(401, "Sign in to send an order")
    val settings = backend.data.getAsJsonObject("settings")
    val payment = settings.getAsJsonArray("payments").map { it.asJsonObject }
        .firstOrNull { it.get("id").asString == request.string("payment_id") }
        ?: return backend.error(400, "Unknown payment ${request.string("payment_id")}")
    if ((payment.get("type").asString == "online") != web) return backend.error(400, "Payment ${payment.get("id").asString} is not sent this way")
    val foods = request.getAsJsonArray("items")?.map { it.asJsonObject }?.filter { it.get("count").asInt > 0 }
    if (foods.isNullOrEmpty()) return backend.error(400, "The order has no items")

    val pickup = request.string("delivery_method") == "pickup"
    val fields = request.getAsJsonObject("fields") ?: JsonObject()
    val groups = if (pickup) listOf("sender") else listOf("sender", "address")
    settings.getAsJsonArray("fields").map { it.asJsonObject }
        .filter { it.get("required").asBoolean && it.get("group").asString in groups }
        .firstOrNull { fields.string(it.get("name").asString).isNullOrBlank() }
        ?.let { return backend.error(422, "${it.get("name").asString} is required") }
    val point = if (!pickup) null else backend.data.getAsJsonArray("cities").flatMap { it.asJsonObject.getAsJsonArray("pickups") }
        .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == request.get("pickup_id")?.takeIf { p -> p.isJsonPrimitive }?.asInt }
        ?: if (pickup) return backend.error(400, "Unknown pickup point") else null

    val preorder = request.string("preorder_time")
    var minutes = 60
    if (preorder != null) {
        val zone = TimeZone.getTimeZone(backend.data.getAsJsonArray("cities")[0].asJsonObject.get("timezone").asString)
        val at = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = zone }.parse(preorder)!!.time }
            .getOrNull() ?: return backend.error(400, "preorder_time must be yyyy-MM-dd HH:mm")
        minutes = ((at - System.currentTimeMillis()) / 60_000).toInt()
        if (minutes < 0) return backend.error(422, "The time has passed")
    }

    val order = backend.orders.place(client, foods, payment.get("id").asString, false, minutes)
    synchronized(order) {
        order.addProperty("delivery_method", if (pickup) "pickup" else "courier")
        point?.let { order.add("pickup", it.deepCopy()) }
        order.add("fields", fields.deepCopy())
        preorder?.let { order.addProperty("preorder_time", it) }
    }
    val id = order.get("id").asString
    return backend.envelope(JsonObject().apply {
        addProperty("id", id)
        addProperty("number", order.get("number").asString.toInt())
        addProperty("sum_to_pay", order.get("total").asDouble)
        if (web) {
            addProperty("completed", false)
            add("3DS", JsonObject().apply {
                add("urls", JsonObject().apply {
                    addProperty("action", backend.url + "pay/page?order=$id&d3s=1")
                    addProperty("check", backend.url + "pay/page?order=$id&d3s=1")
                })
                add("fields", JsonObject().apply {
                    add("success", JsonArray().apply { add(field(true, "PAID")) })
                    add("fail", JsonArray().apply { add(field(false, "UNPAID")) })
                })
            })
        }
    })
}

/** The payment page's body: paid only once a test has called [OrdersState.setPaid] for the order. */
internal fun paymentPage(backend: BackendStandIn, orderId: String?): JsonObject {
    val paid = backend.orders.isPaid(orderId.orEmpty())
    return JsonObject().apply {
        addProperty("Success", paid)
        addProperty("Status", if (paid) "PAID" else "UNPAID")
    }
}

private fun field(success: Boolean, status: String) = JsonObject().apply {
    addProperty("success", success)
    addProperty("status", status)
}

private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

/**
 * GET `pay/page?order=ID&d3s=1`: the 3-D Secure page, its result in a `<pre>` as the app's web view reads it. Without `d3s`
 * (the history's Pay), the gateway goes on to the order's success address when it is paid, else to its fail address.
 */
internal fun servePaymentPage(backend: BackendStandIn, exchange: com.sun.net.httpserver.HttpExchange) {
    exchange.use {
        val query = it.requestURI.query.orEmpty().split('&')
        val order = query.firstOrNull { p -> p.startsWith("order=") }?.substringAfter('=')
        if ("d3s=1" !in query) {
            val urls = backend.orders.paymentOf(order.orEmpty())?.getAsJsonObject("final_urls")
            it.responseHeaders.add("Location", urls?.getAsJsonArray(if (backend.orders.isPaid(order.orEmpty())) "success" else "fail")?.get(0)?.asString ?: backend.url)
            it.sendResponseHeaders(302, -1)
            return
        }
        val bytes = "<html><body><pre>${paymentPage(backend, order)}</pre></body></html>".toByteArray(Charsets.UTF_8)
        it.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        it.sendResponseHeaders(200, bytes.size.toLong())
        it.responseBody.write(bytes)
    }
}
