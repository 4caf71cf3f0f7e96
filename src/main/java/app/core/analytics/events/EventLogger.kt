// Stand-in for the outside analytics service (Yandex AppMetrica), not present here: events go to android.util.Log only.
package app.core.analytics.events

import android.util.Log

/**
 * Each event is a debug line in logcat under one tag.
 */
object EventLogger {

    private const val TAG = "EventLogger"

    fun logCountryChosen() {
        Log.d(TAG, "country chosen")
    }

    fun logCityChosen() {
        Log.d(TAG, "city chosen")
    }

    fun logDistrictChosen() {
        Log.d(TAG, "district chosen")
    }

    fun logSearchOpened() {
        Log.d(TAG, "search opened")
    }

    /**
     * Same event as logSearchOpened.
     */
    fun logSearchOpen() = logSearchOpened()
}
