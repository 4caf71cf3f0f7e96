// Stand-in for the outside analytics service (Yandex AppMetrica), not present here: events go to android.util.Log only.
package core.common.analytics.events

import android.util.Log

object OrderTracker {

    fun trackOrder() {
        Log.d("OrderTracker", "order opened")
    }
}
