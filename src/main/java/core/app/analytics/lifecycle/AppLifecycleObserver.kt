// Stand-in for the outside analytics service (the code names Yandex metrica): it logs the app's
// coming to the foreground and going to the background to the Android log, and no more.
package core.app.analytics.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

class AppLifecycleObserver private constructor() : Application.ActivityLifecycleCallbacks {

    private var started = 0

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) Log.i(TAG, "foreground")
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) Log.i(TAG, "background")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        private const val TAG = "AppLifecycle"
        private val instance = AppLifecycleObserver()

        fun getInstance() = instance
    }
}
