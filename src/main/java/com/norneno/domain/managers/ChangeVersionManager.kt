package com.norneno.domain.managers

import app.core.data.cache.CacheManager
import com.norneno.domain.logging.ErrorLogger

/**
 * Runs when the app starts in a version or build other than the saved one: answers cached by another
 * build are dropped, since their shape may have changed.
 */
class ChangeVersionManager {

    fun update(savedVersion: String?, buildChanged: Boolean) {
        ErrorLogger.log("version changed from $savedVersion")
        // A first run with no saved version, or a new version of the same build, keeps the cache.
        if (savedVersion != null && buildChanged) {
            CacheManager.clear()
        }
    }
}
