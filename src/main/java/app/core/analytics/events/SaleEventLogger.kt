// Stand-in for the outside analytics service (Yandex AppMetrica), not present here: events go to android.util.Log only.
package app.core.analytics.events

import android.util.Log

object SaleEventLogger {

    /**
     * Carries no state of the toggle, only the event.
     */
    fun logDetailToggle() {
        Log.d("SaleEventLogger", "sale details toggled")
    }
}
