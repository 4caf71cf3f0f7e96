package com.norneno.push

import app.core.data.cache.CacheManager
import stubs.backend.BackendStandIn

/** Signs the app in as the stand-in's known client (as a login would leave it); returns the client's id. */
internal fun BackendStandIn.signIn(sessionId: String): String {
    auth.sessions[sessionId] = "+79161234567"
    CacheManager.sessionId = sessionId
    return auth.clientOf(sessionId)!!.get("id").asString
}
