package com.norneno.domain.requests

import app.core.data.cache.CacheManager
import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.foods.Modifier

/** An order as the checkout form sends it: `orders/send` (cash) or, for an online payment, `orders/send_web`. */
open class SendOrderRequest(
    @SerializedName("district_id") val districtId: Int?,
    @SerializedName("delivery_method") val deliveryMethod: String,
    @SerializedName("pickup_id") val pickupId: Int?,
    @SerializedName("fields") val fields: Map<String, String>,
    @SerializedName("items") val items: List<Item>,
    @SerializedName("payment_id") val paymentId: String,
    @SerializedName("preorder_time") val preorderTime: String?
) {
    /**
     * Read from the cache when the object is built. A later sign-in or sign-out does not change a
     * request that already exists.
     */
    @SerializedName("session_id") val sessionId: String? = CacheManager.sessionId

    /** A basket line: the food, its size (parameter) and its chosen modifiers, named as the history's order lines name them. */
    class Item(
        @SerializedName("id") val id: Int, @SerializedName("count") val count: Int,
        @SerializedName("parameter_id") val parameterId: Int, @SerializedName("modifiers") val modifiers: List<Modifier>
    )
}

/**
 * Copies every constructor field of [order] into a distinct type. Its sessionId is not copied from
 * [order]; it is read again from the cache.
 */
class SendWebOrderRequest(order: SendOrderRequest) : SendOrderRequest(
    order.districtId, order.deliveryMethod, order.pickupId, order.fields, order.items, order.paymentId, order.preorderTime
)
