package com.norneno.push

import app.core.data.cache.CacheManager
import stubs.backend.BackendStandIn

/**
 * Signs the app in as the stand-in's known client (as a login would leave it); returns the client's id. The session
 * is this stand-in's own, so a request left over from an earlier test finds no client here.
 */
internal fun BackendStandIn.signIn(sessionId: String): String {
    val session = "$sessionId-${url.hashCode()}"
    auth.sessions[session] = "+79161234567"
    CacheManager.sessionId = session
    return auth.clientOf(session)!!.get("id").asString
}
