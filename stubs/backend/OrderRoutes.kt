// Stand-in for the restaurant's backend: the clients' orders, kept in memory with their statuses.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The orders placed, each kept with the id of its client. */
class OrdersState(private val data: JsonObject) {

    private class Entry(val client: String, val order: JsonObject)

    private val entries = CopyOnWriteArrayList<Entry>()
    private val lastNumber = AtomicInteger(1000)

    private val dateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone(data.getAsJsonArray("cities")[0].asJsonObject.get("timezone").asString)
        }

    /**
     * Places an order of the client [client] (its id) now: [foods] maps a menu item id to its count (in its first size), paid with
     * the payment [paymentId] of the settings ([paid]: an online payment went through), to be ready in [minutes].
     */
    fun place(client: String, foods: Map<Int, Int>, paymentId: String = "cash", paid: Boolean = false, minutes: Int = 60): JsonObject =
        place(client, foods.map { (id, count) -> JsonObject().apply { addProperty("id", id); addProperty("count", count) } }, paymentId, paid, minutes)

    /**
     * Places an order of [lines] as the checkout sends them (`id`, `count`, `parameter_id`: the first size when absent,
     * `modifiers` with `id` and `count`), each line kept apart and priced by its size and modifiers from the menu.
     */
    fun place(client: String, lines: List<JsonObject>, paymentId: String = "cash", paid: Boolean = false, minutes: Int = 60): JsonObject {
        val menu = data.getAsJsonObject("menu").getAsJsonArray("items").map { it.asJsonObject }
        val groups = data.getAsJsonObject("menu").getAsJsonArray("modifiers_groups").map { it.asJsonObject }
        val items = JsonArray()
        var total = 0.0
        for (line in lines) {
            val id = line.get("id").asInt
            val count = line.get("count").asInt
            val food = menu.firstOrNull { it.get("id").asInt == id } ?: throw IllegalArgumentException("No food $id")
            val sizes = food.getAsJsonArray("parameters").map { it.asJsonObject }
            val size = line.get("parameter_id")?.asInt?.let { p -> sizes.firstOrNull { it.get("id").asInt == p } ?: throw IllegalArgumentException("No size $p of food $id") }
                ?: sizes[0]
            val cost = size.get("cost").asDouble
            val allowed = size.getAsJsonArray("modifiers_groups_ids")?.map { it.asInt }.orEmpty()
            val modifiers = JsonArray()
            line.getAsJsonArray("modifiers")?.map { it.asJsonObject }?.forEach { sent ->
                val modifier = groups.filter { it.get("id").asInt in allowed }.flatMap { it.getAsJsonArray("modifiers").map { m -> m.asJsonObject } }
                    .firstOrNull { it.get("id").asInt == sent.get("id").asInt } ?: throw IllegalArgumentException("No modifier ${sent.get("id")} for food $id")
                // the line's modifier costs its count of the menu's price, as the app's history adds them up
                modifiers.add(modifier.deepCopy().apply { addProperty("count", sent.get("count").asInt); addProperty("cost", get("cost").asDouble * sent.get("count").asInt) })
            }
            val perLine = food.getAsJsonObject("cart_settings")?.get("modifiers_multiplier")?.asBoolean != true
            total += cost * count + modifiers.sumOf { it.asJsonObject.get("cost").asDouble } * (if (perLine) 1 else count)
            items.add(JsonObject().apply {
                addProperty("id", id)
                addProperty("name", food.get("name").asString)
                add("description", size.get("description"))
                addProperty("count", count)
                addProperty("cost", cost)
                addProperty("parameter_id", size.get("id").asInt)
                add("modifiers", modifiers)
                food.get("cart_settings")?.let { add("settings", it.deepCopy()) }
            })
        }
        val payment = data.getAsJsonObject("settings").getAsJsonArray("payments").map { it.asJsonObject }
            .first { it.get("id").asString == paymentId }.deepCopy()
        val online = payment.get("type").asString == "online"
        payment.addProperty("status", if (paid) "yes" else if (online) "waiting_for_payment" else "no")

        val now = System.currentTimeMillis()
        val number = lastNumber.incrementAndGet()
        val order = JsonObject().apply {
            addProperty("id", number.toString())
            addProperty("number", number.toString())
            add("cart", JsonObject().apply {
                add("items", items)
                addProperty("delivery", 0)
            })
            addProperty("total", total)
            addProperty("date", dateFormat.format(Date(now)))
            addProperty("status_order", "not_processed")
            add("payment", payment)
            addProperty("minutes_to_done", minutes.toString())
            addProperty("timestamp_countdown", (now / 1000 + minutes * 60L).toString())
            addProperty("delivery_method", "courier")
            addProperty("map_enabled", false)
            addProperty("feedback_enabled", false)
            add("actions", JsonArray())
        }
        log(order, "not_processed")
        entries.add(Entry(client, order))
        return order
    }

    /** Moves the order to [status] (`processed`, `cooking`, `in_transit`, `delivered`, `canceled`), noted in its log. */
    fun setStatus(orderId: String, status: String) {
        val order = entries.map { it.order }.first { it.get("id").asString == orderId }
        synchronized(order) {
            order.addProperty("status_order", status)
            order.addProperty("map_enabled", status == "in_transit" && order.get("delivery_method").asString == "courier")
            log(order, status)
        }
    }

    /** Marks the online payment of the order as gone through (only a test does this: billing is a stand-in). */
    fun setPaid(orderId: String) {
        val order = entries.map { it.order }.first { it.get("id").asString == orderId }
        synchronized(order) { order.getAsJsonObject("payment").addProperty("status", "yes") }
    }

    internal fun isPaid(orderId: String): Boolean = paymentOf(orderId)?.get("status")?.asString == "yes"

    /** A copy of the order's payment (its status and, online, its final addresses). */
    internal fun paymentOf(orderId: String): JsonObject? = entries.map { it.order }.firstOrNull { it.get("id").asString == orderId }
        ?.let { synchronized(it) { it.getAsJsonObject("payment").deepCopy() } }

    /** The client's orders, newest first. */
    internal fun of(client: String): List<JsonObject> =
        entries.filter { it.client == client }.map { synchronized(it.order) { it.order.deepCopy() } }.reversed()

    private fun log(order: JsonObject, status: String) = order.getAsJsonArray("actions").add(JsonObject().apply {
        addProperty("date", dateFormat.format(Date()))
        addProperty("status", status)
    })
}

/** `orders/history`: the signed-in client's orders, newest first, [limit] of them after the order `last_id`. */
internal fun ordersHistory(backend: BackendStandIn, request: JsonObject): JsonObject {
    val client = backend.auth.clientOf(request.get("session_id")?.takeIf { it.isJsonPrimitive }?.asString)
        ?.get("id")?.asString ?: return backend.error(401, "Sign in to see your orders")
    val limit = request.get("limit")?.takeIf { it.isJsonPrimitive }?.asInt?.takeIf { it > 0 }
        ?: return backend.error(400, "limit must be positive")
    val lastId = request.get("last_id")?.takeIf { it.isJsonPrimitive }?.asString
    val orders = backend.orders.of(client)
    val from = if (lastId == null) 0 else orders.indexOfFirst { it.get("id").asString == lastId } + 1
    return backend.envelope(JsonArray().apply { orders.drop(from).take(limit).forEach { add(it) } })
}
