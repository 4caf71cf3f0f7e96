package com.norneno.domain.requests

import app.core.data.cache.CacheManager
import com.google.gson.annotations.SerializedName

/** Asks the backend to cancel the signed-in client's order. */
class CancelOrderRequest(@SerializedName("order_id") val orderId: String) {
    /**
     * Read from the cache when the request object is built, not when it is sent.
     */
    @SerializedName("session_id") val sessionId: String? = CacheManager.sessionId
}
