package core.common.ui.feature.timer.countdown

import android.os.CountDownTimer
import com.norneno.data.dto.history.Order
import core.common.ui.feature.timer.format.TimerTextFormatter

/**
 * Counts down to the order's `timestamp_countdown` (Unix seconds), ticking each second with the time left
 * and the part of the wait gone by; finishes when a running countdown reaches zero.
 */
class OrderTimer(private val order: Order) {

    private var tickListener: ((String, Float) -> Unit)? = null
    private var finishListener: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    fun setOnTick(listener: (String, Float) -> Unit) {
        tickListener = listener
    }

    fun setOnFinish(listener: () -> Unit) {
        finishListener = listener
    }

    fun setOnTickListener(listener: (String, Float) -> Unit) = setOnTick(listener)

    fun setOnFinishListener(listener: () -> Unit) = setOnFinish(listener)

    fun start() {
        // Cancel first, so a second start() never leaves two timers calling the same listeners.
        cancel()
        val left = remainingTime(order)
        // With no countdown, or one already passed, there is a single tick showing 00:00:00 and
        // full progress, and no finish call.
        if (left <= 0) {
            tick()
            return
        }
        // Each tick reads the clock again through tick() instead of using millisUntilFinished, so
        // a late tick still shows the true time left.
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) = tick()

            override fun onFinish() {
                // A last tick so the text reaches 00:00:00 before the finish listener runs.
                tick()
                finishListener?.invoke()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    private fun tick() {
        val left = remainingTime(order)
        // The whole wait runs from the order date to the end. Example: placed 12:00, ends 12:30,
        // 10 minutes left gives 1 - 600000/1800000 = 0.67. A total of zero or less gives 1.
        val total = (endOf(order) ?: 0L) - order.date.time
        tickListener?.invoke(TimerTextFormatter.format(left), if (total > 0) 1f - left.toFloat() / total else 1f)
    }

    companion object {

        /**
         * Seconds to milliseconds; a missing or non-numeric value gives null.
         */
        private fun endOf(order: Order): Long? = order.timestampCountdown?.toLongOrNull()?.times(1000)

        /** Milliseconds left until the order's countdown ends; 0 when it has passed or there is none. */
        fun remainingTime(order: Order): Long =
            endOf(order)?.let { (it - System.currentTimeMillis()).coerceAtLeast(0L) } ?: 0L
    }
}
