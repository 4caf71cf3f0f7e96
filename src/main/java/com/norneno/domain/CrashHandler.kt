/*
 * Acts as an uncaught exception handler that keeps the previous default handler. Exceptions whose
 * message contains one of the listed fragments are logged, the main activity is started again and
 * the process exits with status 2; all other exceptions go to the previous handler, if there is
 * one.
 */
package com.norneno.domain

import android.app.Application
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.feature.main.activity.MainActivity
import kotlin.system.exitProcess

class CrashHandler(private val application: Application) : Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so this must be built before it is installed as the default.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()
    private val ignoreTraces = listOf(
        "v4.provider.FontsContractCompat",
        "com.yandex.metrica"
    )

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        throwable.printStackTrace()

        val toIgnore = ignoreTraces.any {
            // Only the message text is checked, and a null message never matches.
            throwable.message?.contains(it)?:false
        }

        if (toIgnore) {
            ErrorLogger.log(throwable)
            MainActivity.start(application)
            exitProcess(2)
        } else {
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }
}
