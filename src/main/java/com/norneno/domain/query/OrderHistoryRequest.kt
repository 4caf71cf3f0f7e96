/*
 * Gson fields of one order-history request. sessionId is read from CacheManager once, when the
 * object is built.
 */
package com.norneno.domain.query

import app.core.data.cache.CacheManager
import com.google.gson.annotations.SerializedName

class OrderHistoryRequest(
    @SerializedName("last_id") val lastId: String?,
    @SerializedName("limit") val limit: Int
) {
    /** Whose orders: the signed-in session. */
    @SerializedName("session_id") val sessionId: String? = CacheManager.sessionId
}
