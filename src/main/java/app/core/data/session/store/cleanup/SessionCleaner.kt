package app.core.data.session.store.cleanup

import app.core.data.cache.CacheManager

object SessionCleaner {

    /** Ends the session: drops the session id and the client. */
    fun clean() {
        // Without a session id, isAuthorized() turns false.
        CacheManager.sessionId = null
        CacheManager.client = null
    }
}
