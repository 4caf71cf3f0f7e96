/*
 * Counts down to a date on the main thread. Each run computes the time left, sends the formatted
 * text or signals the finish, then schedules itself again.
 */
package app.common.ui.base.views.timer

import android.os.Handler
import android.os.Looper
import java.util.Date
import java.util.Locale

/** Counts down to [date] once a second: "prefix HH:mm:ss" to [setOnTick], then [setOnFinish] when it is reached. */
class BonusTimer(private val date: Date?) {

    /**
     * Bound to the main looper, so the tick and finish callbacks always run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var prefix = ""
    private var onTick: ((String) -> Unit)? = null
    private var onFinish: (() -> Unit)? = null

    private val tick = object : Runnable {
        override fun run() {
            // A null date gives a negative remainder, so the first tick calls onFinish at once.
            val left = (date?.time ?: 0L) - System.currentTimeMillis()
            if (left <= 0) {
                onFinish?.invoke()
                return
            }
            val seconds = left / 1000
            // Hours do not wrap at 24: 90061 s left shows as "prefix 25:01:01".
            onTick?.invoke("$prefix " + String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
            handler.postDelayed(this, 1000 - left % 1000)
        }
    }

    fun setPrefix(prefix: String) {
        this.prefix = prefix
    }

    fun setOnTick(listener: (String) -> Unit) {
        onTick = listener
    }

    fun setOnFinish(listener: () -> Unit) {
        onFinish = listener
    }

    fun start() {
        // Dropping any pending tick first keeps a second start from running two chains of ticks.
        handler.removeCallbacks(tick)
        // The first tick runs right away on the calling thread. Set the listeners before calling
        // this.
        tick.run()
    }

    fun cancel() {
        // Only stops future ticks; onFinish is not called.
        handler.removeCallbacks(tick)
    }
}
