package com.norneno

import android.os.Looper
import com.norneno.domain.controller.ApiConfig
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/** Starts the backend stand-in on loopback and points the app at it. */
fun startBackend(): BackendStandIn = BackendStandIn().apply {
    start()
    // From here on the app's requests go to this backend. The next startBackend call resets a
    // baseUrl that a test changed.
    ApiConfig.baseUrl = url
}

/** Runs the main looper until [condition] holds (answers arrive from the stand-in's thread). */
fun waitFor(condition: () -> Boolean) {
    // After 10 s this throws IllegalStateException("timed out").
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // idle runs the main-looper tasks that are due without moving its clock forward;
        // HistoryTest's waitWithClock does that instead.
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives the backend's threads time to answer.
        Thread.sleep(10)
    }
}
