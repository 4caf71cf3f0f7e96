// Stand-in for the restaurant's backend: the check of the special offers that the app asks the backend about
// (promo codes used once per client, first-purchase and birthday offers) against the offers of data.json.
package stubs.backend

import com.google.gson.JsonObject
import java.time.LocalDate

private const val UNKNOWN_OFFER = 2001
private const val SUM_TOO_SMALL = 2002
private const val SUM_TOO_BIG = 2003
private const val LOGIN_NEEDED = 2004
private const val NOT_BIRTHDAY = 2005

/** `special_offers/check`: whether the offer (with its promo code) applies to an order of `sum` by the session's client. */
internal fun checkSpecialOffer(backend: BackendStandIn, request: JsonObject): JsonObject {
    val id = request.get("special_offer_id")?.takeIf { it.isJsonPrimitive }?.asString
    val code = request.get("promo_code")?.takeIf { it.isJsonPrimitive }?.asString
    val session = request.get("session_id")?.takeIf { it.isJsonPrimitive }?.asString
    val sum = request.get("sum")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asDouble ?: 0.0
    val offer = backend.data.getAsJsonObject("menu").getAsJsonArray("special_offers").map { it.asJsonObject }
        .firstOrNull { it.get("id").asString == id }
    val offerCode = offer?.get("promo_code")?.takeIf { it.isJsonPrimitive }?.asString

    val client = session?.let { backend.auth.clientOf(it) }
    val birthday = client?.get("date_of_birth")?.takeIf { it.isJsonPrimitive }?.asString?.takeLast(5)
    val fromSum = offer?.get("from_sum")?.takeIf { it.isJsonPrimitive }?.asDouble
    val toSum = offer?.get("to_sum")?.takeIf { it.isJsonPrimitive }?.asDouble
    val error = when {
        offer == null || (offerCode != null && !offerCode.equals(code, ignoreCase = true)) ->
            UNKNOWN_OFFER to "Promo code not found"
        offer.get("authorized_users_enabled")?.asBoolean == true && client == null -> LOGIN_NEEDED to "Log in to use this offer"
        offer.get("use_only_in_birthday_enabled")?.asBoolean == true && birthday != LocalDate.now().toString().takeLast(5) ->
            NOT_BIRTHDAY to "The offer works on your birthday"
        fromSum != null && sum < fromSum -> SUM_TOO_SMALL to "The offer works on orders from ${amount(fromSum)}"
        toSum != null && toSum > 0 && sum > toSum -> SUM_TOO_BIG to "The offer works on orders up to ${amount(toSum)}"
        else -> null
    }
    return backend.envelope(JsonObject().apply {
        addProperty("id", id)
        if (error != null) add("error", JsonObject().apply {
            addProperty("code", error.first)
            addProperty("description", error.second)
        })
    })
}

private fun amount(value: Double): String = if (value % 1 == 0.0) value.toLong().toString() else value.toString()
