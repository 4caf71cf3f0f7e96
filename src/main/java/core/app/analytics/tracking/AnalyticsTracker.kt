// Stand-in for the outside analytics service (Yandex AppMetrica), not present here: events go to android.util.Log only.
package core.app.analytics.tracking

import android.util.Log
import com.norneno.data.dto.push.PushType

object AnalyticsTracker {

    private const val TAG = "AnalyticsTracker"

    fun track(type: PushType) {
        Log.d(TAG, "push $type")
    }

    fun trackMenu() {
        Log.d(TAG, "menu opened")
    }
}
