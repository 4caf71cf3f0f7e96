// Stand-in for the outside crash/error reporting service (Yandex AppMetrica), not present here: errors go to android.util.Log only.
package com.norneno.domain.logging

import android.util.Log

/**
 * Every call writes to android.util.Log under one tag and nothing more.
 */
object ErrorLogger {

    private const val TAG = "ErrorLogger"

    fun init(region: String, zone: String) {
        Log.i(TAG, "init region=$region zone=$zone")
    }

    fun setVersion(version: String?) {
        Log.i(TAG, "version $version")
    }

    fun log(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }

    fun log(message: String?) {
        // A null message is logged as the text "null".
        Log.e(TAG, message.toString())
    }
}
