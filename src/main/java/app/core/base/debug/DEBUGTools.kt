package app.core.base.debug

import android.util.Log

/** Debug tracing: logs the calling method. */
object DEBUGTools {

    fun trace() {
        // Frame 0 is trace itself; frame 1 is its caller.
        val caller = Throwable().stackTrace.getOrNull(1)
        Log.d("DEBUGTools", "${caller?.className}.${caller?.methodName}")
    }
}
