package com.norneno.domain.requests

import app.core.data.cache.CacheManager
import com.google.gson.annotations.SerializedName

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
    @SerializedName("session_id") val sessionId: String? = CacheManager.sessionId

    class Item(@SerializedName("id") val id: Int, @SerializedName("count") val count: Int)
}

class SendWebOrderRequest(order: SendOrderRequest) : SendOrderRequest(
    order.districtId, order.deliveryMethod, order.pickupId, order.fields, order.items, order.paymentId, order.preorderTime
)
