package com.norneno.domain.startup.tasks

import com.norneno.domain.App

/**
 * What runs once the app has started.
 */
object StartupTasks {

    fun run(app: App) {
    }
}
