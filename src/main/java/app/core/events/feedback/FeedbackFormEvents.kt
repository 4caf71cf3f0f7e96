// Stand-in for the outside analytics service (Yandex AppMetrica), not present here: events go to android.util.Log only.
package app.core.events.feedback

import android.util.Log

object FeedbackFormEvents {

    /**
     * A debug log line only; no form details go with it.
     */
    fun onFormOpened() {
        Log.d("FeedbackFormEvents", "feedback form opened")
    }
}
