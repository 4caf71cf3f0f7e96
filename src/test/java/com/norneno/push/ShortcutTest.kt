/*
 * Checks the dynamic shortcuts the app publishes and how MainActivity routes the Sales shortcut's
 * intent. Without a chosen location it opens LOCATION first, and after chooseLocation it opens
 * SALE.
 */
package com.norneno.push

import android.content.pm.ShortcutManager
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.view.MainViewImpl
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShortcutTest {

    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>

    @After
    fun stopBackend() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun theStartPutsTheShortcutsAndEachOpensItsScreen() {
        // Read before any activity is built, so the shortcuts are already published when the
        // application starts.
        val shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java).dynamicShortcuts
        assertEquals(setOf("Menu", "Sales", "My orders"), shortcuts.map { it.shortLabel.toString() }.toSet())

        // The shortcut is found by the enum name in its extra, not by its label.
        val sales = shortcuts.single { it.intent?.getStringExtra(MainActivity.EXTRA_TYPE_ITEM) == MenuTypeItem.SALE.name }
        // before a location is chosen, the location screen comes first
        val first = Robolectric.buildActivity(MainActivity::class.java, sales.intent).setup()
        assertEquals(MenuTypeItem.LOCATION, first.get().findViewById<MainViewImpl>(R.id.main_view).currentType)
        // This controller is not stored in activityController, so it is destroyed here. The @After
        // method would not reach it.
        first.pause().stop().destroy()

        chooseLocation(11)
        activityController = Robolectric.buildActivity(MainActivity::class.java, sales.intent).setup()
        val activity = activityController.get()
        assertEquals(MenuTypeItem.SALE, activity.findViewById<MainViewImpl>(R.id.main_view).currentType)
    }
}
