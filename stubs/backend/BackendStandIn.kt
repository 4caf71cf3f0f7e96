// Stand-in for the restaurant's backend: a loopback HTTP server answering the app's requests from stubs/backend/data.json.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(port: Int = 0, dataFile: File = File("stubs/backend/data.json")) {

    internal val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The request paths (after the base URL) and their handlers. */
    private val routes: Map<String, (JsonObject) -> JsonObject> = mapOf(
        "locations" to { _ -> locations() },
        "settings" to { _ -> envelope(data.getAsJsonObject("app_settings").deepCopy()) },
        "about" to { request -> about(this, request) },
        "pickups" to { request -> pickups(this, request) },
        "documents" to { _ -> documents(this) },
        "client/data/export" to { request -> clientDataExport(this, request) },
        "client/data/delete" to { request -> clientDataDelete(this, request) },
        "auth/code" to { request -> authCode(this, request) },
        "auth/login" to { request -> authLogin(this, request) },
        "notifications" to { request -> notifications(this, request) },
        "orders/history" to { request -> ordersHistory(this, request) },
        "orders/cancel" to { request -> ordersCancel(this, request) },
        "orders/location" to { request -> ordersLocation(this, request) },
        "vacancies" to { request -> vacancies(this, request) },
        "vacancies/candidate" to { request -> newCandidate(this, request) },
        "client" to { request -> client(this, request) },
        "client/update" to { request -> clientUpdate(this, request) },
        "client/bonuses" to { request -> clientBonuses(this, request) },
        "client/addresses" to { request -> clientAddresses(this, request) },
        "client/address" to { request -> clientAddress(this, request) },
        "orders/send" to { request -> sendOrder(this, request, false) },
        "orders/send_web" to { request -> sendOrder(this, request, true) },
        "branch" to ::branch,
        "special_offers/check" to { request -> checkSpecialOffer(this, request) },
        "feedback" to { request -> feedback(this, request) },
        "feedback/orders" to { request -> feedbackOrders(this, request) },
        "feedback/send" to { request -> sendFeedback(this, request) },
        "geocoder" to { _ -> geocoderProtocol(this) },
        "geocoder/search" to { request -> geocoderSearch(this, request) },
        "geocoder/reverse" to { request -> geocoderReverse(this, request) }
    )

    /** Login codes, clients and sessions. */
    val auth = AuthState(data.getAsJsonArray("clients")?.map { it.asJsonObject }.orEmpty())

    /** The pushes sent so far (to everyone when `client_id` is null). */
    internal val sentPushes: MutableList<JsonObject> =
        CopyOnWriteArrayList(data.getAsJsonArray("notifications").map { it.asJsonObject })

    /** The clients' orders. */
    val orders = OrdersState(data)

    /** The couriers' positions (latitude, longitude) by order id. */
    val courierPositions = java.util.concurrent.ConcurrentHashMap<String, Pair<Double, Double>>()
    /** Candidates' forms for the vacancies. */
    val candidates = Candidates()
    /** Data exports sent by e-mail. */
    val about = AboutState()
    /** The reviews, published and sent. */
    val reviews = ReviewsState(data)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    init { server.createContext("/pay/page") { exchange -> servePaymentPage(this, exchange) } }

    fun start() = server.start()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val route = routes[exchange.requestURI.path.trim('/')]
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val request = runCatching { JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject }.getOrNull()
        val (status, answer) = when {
            route == null -> 404 to error(404, "Unknown request ${exchange.requestURI.path}")
            exchange.requestMethod != "POST" || request == null -> 400 to error(400, "Expected a POST with a JSON object")
            else -> try {
                200 to route(request)
            } catch (e: BadRequest) {
                400 to error(400, e.message)
            }
        }
        val bytes = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The country with its cities, districts and pickup points. */
    private fun locations(): JsonObject {
        val country = data.getAsJsonObject("country").deepCopy()
        country.add("cities", data.getAsJsonArray("cities").deepCopy())
        return envelope(JsonArray().apply { add(country) })
    }

    /** Menu and settings as served in the district of `district_id`. */
    private fun branch(request: JsonObject): JsonObject {
        val districtId = request.get("district_id")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
            ?: throw BadRequest("district_id is required")
        val district = data.getAsJsonArray("cities").map { it.asJsonObject }
            .flatMap { it.getAsJsonArray("districts").map { d -> d.asJsonObject } }
            .firstOrNull { it.get("id").asInt == districtId }
            ?: throw BadRequest("Unknown district $districtId")

        val menu = data.getAsJsonObject("menu")
        val items = menu.getAsJsonArray("items").map { it.asJsonObject }.filterNot { hiddenIn(it, districtId) }
        val categoryIds = items.map { it.get("category_id").asInt }.toSet()
        val groupIds = items.flatMap { item ->
            item.getAsJsonArray("parameters").flatMap { p -> p.asJsonObject.getAsJsonArray("modifiers_groups_ids")?.map { it.asInt } ?: emptyList() }
        }.toSet()
        val offers = menu.getAsJsonArray("special_offers").map { it.asJsonObject }.filterNot { hiddenIn(it, districtId) }

        val settings = data.getAsJsonObject("settings").deepCopy()
        settings.getAsJsonObject("info")?.addProperty("notice", "${district.get("name").asString}: " +
            "delivery from ${district.getAsJsonObject("delivery_info").get("minimum_order_amount").asString}")

        val answer = JsonObject()
        answer.add("items", items.toJsonArray())
        answer.add("categories", menu.getAsJsonArray("categories").map { it.asJsonObject }
            .filter { it.get("id").asInt in categoryIds }.toJsonArray())
        answer.add("labels", menu.getAsJsonArray("labels").deepCopy())
        answer.add("modifiers_groups", menu.getAsJsonArray("modifiers_groups").map { it.asJsonObject }
            .filter { it.get("id").asInt in groupIds }.toJsonArray())
        answer.add("special_offers", offers.toJsonArray())
        answer.add("settings", settings)
        return envelope(answer)
    }

    private fun hiddenIn(element: JsonObject, districtId: Int): Boolean =
        element.getAsJsonArray("hide_for_districts_ids")?.any { it.asInt == districtId } ?: false

    internal fun envelope(payload: JsonElement) = JsonObject().apply {
        add("data", payload)
        addProperty("timestamp", (System.currentTimeMillis() / 1000).toString())
    }

    internal fun error(code: Int, description: String?) = JsonObject().apply {
        add("error", JsonObject().apply {
            addProperty("code", code)
            addProperty("description", description)
        })
    }

    private fun List<JsonObject>.toJsonArray() = JsonArray().also { array -> forEach { array.add(it.deepCopy()) } }

    private class BadRequest(message: String) : Exception(message)
}
