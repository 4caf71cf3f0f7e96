/*
 * Checks a first launch of MainActivity against a local backend. The backend is started when the
 * class is instantiated, so each test method gets its own, and the @After method stops it. The
 * test builds the activity through its lifecycle and pumps the main looper until the locations
 * arrive. It then asserts that the location screen is current and that the single country came
 * from the backend.
 */
package com.norneno

import app.core.presentation.features.location.ui.LocationFragment
import app.core.storage.prefs.OrderPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.repository.DataManager
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.view.MainViewImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>

    @After
    fun stopBackend() {
        // The lateinit check lets teardown run even when a test fails before building the
        // activity, which would otherwise throw here and skip backend.stop().
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun firstStartAsksForTheLocationAndFetchesTheLocations() {
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = activityController.get()
        // The locations are fetched off the main thread, so the assertions below would race
        // without this wait.
        waitFor { DataManager.getLocations() != null }

        val mainView = activity.findViewById<MainViewImpl>(R.id.main_view)
        assertEquals(MenuTypeItem.LOCATION, mainView.currentType)
        assertTrue(activity.currentFragment is LocationFragment)
        assertEquals("Russia", DataManager.getLocations()!!.countries!!.single().name)
        // the app's theme from the stand-in colours the drawer from then on
        waitFor { OrderPreferences.getPrimaryColorName() == "#C62828" }
    }
}
