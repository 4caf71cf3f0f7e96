package com.norneno.domain.startup.tasks

import com.norneno.domain.App
import com.norneno.presentation.utils.ShortcutHelper

/**
 * What runs once the app has started.
 */
object StartupTasks {

    /**
     * Its only step is refreshing the shortcuts through ShortcutHelper.
     */
    fun run(app: App) {
        ShortcutHelper.refreshShortcuts(app)
    }
}
