/*
 * Groups executors for disk work, network work and the Android main thread, created together by
 * the no-argument constructor.
 */
package com.norneno.presentation.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor(
    val diskExecutor: Executor,
    networkExecutor: Executor,
    val mainThreadExecutor: Executor
) {

    /**
     * Disk tasks share one thread and so run one at a time in submission order; network tasks
     * share a fixed pool of three threads.
     */
    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor()
    )

    /**
     * Posts each command to a Handler on the main Looper, so it runs later on the main thread even
     * when execute is called from it.
     */
    private class MainThreadExecutor : Executor {

        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
