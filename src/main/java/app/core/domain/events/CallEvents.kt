// Stand-in for the outside analytics service (Yandex AppMetrica), not present here: events go to android.util.Log only.
package app.core.domain.events

import android.util.Log

object CallEvents {

    /**
     * A debug log line only; no call details go with it.
     */
    fun onCallStarted() {
        Log.d("CallEvents", "call started")
    }
}
