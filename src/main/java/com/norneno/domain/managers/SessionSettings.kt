/*
 * Stores two boolean flags in the "session_settings" preferences. apply() writes to disk in the
 * background, so callers return before the value is saved.
 */
package com.norneno.domain.managers

import app.core.data.prefs.PreferenceStore

/** Flags of the order in processing. */
object SessionSettings : PreferenceStore("session_settings") {

    private const val KEY_KEEP_SESSION = "keep_session"
    private const val KEY_RESET_BASKET = "reset_basket"

    fun keepSession(keep: Boolean) = prefs.edit().putBoolean(KEY_KEEP_SESSION, keep).apply()

    fun resetBasket(reset: Boolean) = prefs.edit().putBoolean(KEY_RESET_BASKET, reset).apply()
}
