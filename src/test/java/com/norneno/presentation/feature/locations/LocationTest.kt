/*
 * Checks the location screens of MainActivity under Robolectric: first start, changing the city or
 * the district with a filled basket, searching the city list, and a stored list with two
 * countries. Each test starts its own backend, sometimes from a data file changed by twoCities. A
 * test may store an earlier location with returningUserIn before start() builds the activity. Rows
 * are read and tapped through locationRows, screen and findText, which lay out the window and wait
 * for the lists to fill, and idle() then lets the main looper run what a tap posted. Results are
 * checked in BranchPreferences, the basket and the current fragment.
 */
package com.norneno.presentation.feature.locations

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core.data.prefs.BranchPreferences
import app.core.presentation.features.location.ui.LocationListFragment
import app.core.presentation.features.location.ui.LocationFragment
import app.core.presentation.features.menu.ui.MenuFragment
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.ApiConfig
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.params.RequestParams
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.location.ui.view.LocationSelectFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.view.MainViewImpl
import com.norneno.startBackend
import com.norneno.waitFor
import core.common.ui.list.menu.adapter.MenuAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    /**
     * Nullable because each test picks its own data file. The last test keeps its backend in a
     * local variable, so this stays null there and stopBackend does not stop it a second time.
     */
    private var backend: BackendStandIn? = null
    private lateinit var activityController: ActivityController<MainActivity>

    @After
    fun stopBackend() {
        // The guard covers a test that failed before start() assigned the controller.
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend?.stop()
    }

    @Test
    fun firstStartTakesTheOnlyCityAndTheChosenDistrictStoresThemAndOpensTheMenu() {
        backend = startBackend()
        val activity = start()

        // The data has one city, so its row is filled on first start and only the district is
        // asked for.
        assertEquals("Naro-Fominsk", rowText(activity, TextDataModelName.CITY))
        clickRow(activity, TextDataModelName.DISTRICT)
        clickText(activity, "Zarechye")

        waitFor { activity.currentFragment is MenuFragment }
        // The main view's current tab also switches to the menu.
        assertEquals(MenuTypeItem.MENU, activity.findViewById<MainViewImpl>(R.id.main_view).currentType)
        assertEquals("Russia", BranchPreferences.country?.name)
        assertEquals("Naro-Fominsk", BranchPreferences.city?.name)
        assertEquals("Zarechye", BranchPreferences.district?.name)
        val drawer = activity.findViewById<RecyclerView>(R.id.recycler_view_left_drawer).adapter as MenuAdapter
        // The left drawer's first item shows the chosen district's name.
        assertEquals("Zarechye", drawer.items.first().title)
    }

    @Test
    fun changingTheCityWithAFullBasketAsksFirstThenEmptiesTheBasket() {
        backend = startBackend(twoCities())
        returningUserIn("Kubinka", "Kubinka")
        val activity = start()
        fillBasket(activity)

        activity.openMenuItem(MenuTypeItem.LOCATION)
        clickRow(activity, TextDataModelName.CITY)
        // With food in the basket, tapping the city row asks first; latestDialog also asserts that
        // the dialog is showing.
        val question = latestDialog()
        assertEquals(activity.getString(R.string.location_clear_basket_dialog), question.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining keeps the basket and leaves the location screen current.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.currentFragment is LocationFragment)
        assertFalse(activity.basket.isCartEmpty)

        clickRow(activity, TextDataModelName.CITY)
        // Accepting opens the city list.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        clickText(activity, "Naro-Fominsk")
        // two districts there: their list opens by itself
        clickText(activity, "Centre")

        waitFor { activity.currentFragment is MenuFragment }
        // Picking another city empties the basket.
        assertTrue(activity.basket.isCartEmpty)
        assertEquals("Naro-Fominsk", BranchPreferences.city?.name)
        assertEquals("Centre", BranchPreferences.district?.name)
    }

    @Test
    fun changingOnlyTheDistrictKeepsTheBasketWithoutAsking() {
        backend = startBackend()
        returningUserIn("Naro-Fominsk", "Centre")
        val activity = start()
        fillBasket(activity)

        activity.openMenuItem(MenuTypeItem.LOCATION)
        clickRow(activity, TextDataModelName.DISTRICT)
        clickText(activity, "Zarechye")

        waitFor { activity.currentFragment is MenuFragment }
        // No dialog was shown at any point in this test, so the district change did not ask.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(activity.basket.isCartEmpty)
        assertEquals("Zarechye", BranchPreferences.district?.name)
    }

    @Test
    fun cityListSearchesAndStoresTheTappedCityWithItsFirstDistrict() {
        backend = startBackend(twoCities())
        val activity = start()
        // The city list is opened directly through the router, not from the location screen.
        getRouter().navigateTo(AppScreens.locationSelectScreen())
        waitFor { activity.currentFragment is LocationSelectFragment && findText(screen(activity), "Kubinka") != null }
        assertTrue(findText(screen(activity), "Naro-Fominsk") != null)

        val screen = screen(activity)
        val toolbarItems = screen.findViewById<LinearLayout>(R.id.toolbarContainer)
        val toolbar = screen.findViewById<View>(R.id.locationsToolbar)
        // The last toolbar item opens the search, which hides the toolbar while it is open.
        toolbarItems.getChildAt(toolbarItems.childCount - 1).performClick()
        assertFalse(toolbar.isShown)
        // closed, the search gives the toolbar back, whose icon opens it again
        screen.findViewById<View>(R.id.search_close).performClick()
        assertTrue(toolbar.isShown)
        toolbarItems.getChildAt(toolbarItems.childCount - 1).performClick()
        // "kub" filters the list down to Kubinka, so Naro-Fominsk must no longer be shown.
        screen.findViewById<SearchView>(R.id.locationsSearch).editView.setText("kub")
        idle()
        assertNull(findText(screen(activity), "Naro-Fominsk"))
        findText(screen(activity), "Kubinka")!!.performClick()

        waitFor { activity.currentFragment is MenuFragment }
        assertEquals("Kubinka", BranchPreferences.city?.name)
        // Kubinka's only district, added by twoCities, is stored with the city as its first
        // district.
        assertEquals("Kubinka", BranchPreferences.district?.name)
    }

    @Test
    fun withTwoCountriesTheFirstStartLeavesTheCountryRowEmpty() {
        val standIn = startBackend()
        var locations: LocationsResponse? = null
        // Fetches the locations from the running backend into the test so they can be changed
        // before any activity starts.
        NorneNoController(App.getInstance()).execute(RequestParams(), ApiRequest<LocationsResponse>().apply { onSuccess { locations = it } })
        waitFor { locations != null }
        // Adds a copy of the first country renamed to Belarus with zone "by", which gives two
        // countries.
        locations!!.countries!!.add(locations!!.countries!![0].copy(name = "Belarus", zone = "by"))
        // Stored through DataManager, so the activity reads the two-country list.
        DataManager.save(locations!!)
        // the stand-in is gone: the screen shows the locations stored before
        standIn.stop()
        // With two countries the test expects the country row text to be empty.
        assertEquals("", rowText(start(), TextDataModelName.COUNTRY))
    }

    /**
     * Builds and runs the activity through setup() and keeps the controller for stopBackend; tests
     * call it after any stored state is in place.
     */
    private fun start(): MainActivity {
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        return activityController.get()
    }

    /** The stand-in's data with a second city, Kubinka, that has one district. */
    private fun twoCities(): File {
        // Reads the backend's data file relative to the working directory and parses it so that a
        // city can be added.
        val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
        val cities = data.getAsJsonArray("cities")
        // Deep-copies the first city so that renaming the copy and its district leaves the
        // original untouched; the district is taken from the copy for the same reason.
        val city = cities[0].asJsonObject.deepCopy()
        val district = city.getAsJsonArray("districts")[0].asJsonObject
        city.addProperty("id", 2)
        city.addProperty("name", "Kubinka")
        district.addProperty("id", 13)
        district.addProperty("name", "Kubinka")
        // The copy keeps only that one district and gets no pickups.
        city.add("districts", com.google.gson.JsonArray().apply { add(district) })
        city.add("pickups", com.google.gson.JsonArray())
        cities.add(city)
        // Writes the data to a temp file that is removed on JVM exit and is served by the
        // overloaded startBackend.
        return File.createTempFile("stand-in", ".json").apply {
            deleteOnExit()
            writeText(data.toString())
        }
    }

    /**
     * Starts a backend for the given data file; pointing ApiConfig.baseUrl at its url makes the
     * app's requests reach it.
     */
    private fun startBackend(dataFile: File) = BackendStandIn(dataFile = dataFile).apply {
        start()
        ApiConfig.baseUrl = url
    }

    /** Stores the city and district as a previous run would have. */
    private fun returningUserIn(cityName: String, districtName: String) {
        var locations: LocationsResponse? = null
        NorneNoController(App.getInstance()).execute(RequestParams(), ApiRequest<LocationsResponse>().apply { onSuccess { locations = it } })
        waitFor { locations != null }
        // single() requires exactly one country, and first throws when no city or district has the
        // given name, so a misspelt name fails at once.
        val country = locations!!.countries!!.single()
        val city = country.cityList!!.first { it.name == cityName }
        BranchPreferences.country = country
        BranchPreferences.city = city
        BranchPreferences.district = city.districts!!.first { it.name == districtName }
        // save() persists the values set above, so the activity started afterwards finds them.
        BranchPreferences.save()
    }

    private fun fillBasket(activity: MainActivity) {
        waitFor { activity.currentFragment is MenuFragment }
        var branch: BranchDataResponse? = null
        // The branch data of the stored district supplies the food, the same data the menu shows.
        NorneNoController(App.getInstance()).execute(BranchDataRequest(BranchPreferences.district!!.id), ApiRequest<BranchDataResponse>().apply { onSuccess { branch = it } })
        waitFor { branch != null }
        val food = branch!!.getItems()!!.first { it.name == "Salmon nigiri" }
        // The item's count is raised before it is added, and the basket must then not be empty.
        food.incParameterCount()
        activity.basket.addFood(food)
        assertFalse(activity.basket.isCartEmpty)
    }

    /**
     * Returns null until the location list is shown and has rows, so callers can poll on it.
     */
    private fun locationRows(activity: MainActivity): TitleListView? =
        activity.currentFragment?.view?.findViewById<TitleListView>(R.id.locationList)?.takeIf { it.isShown && it.views.isNotEmpty() }

    private fun rowText(activity: MainActivity, row: TextDataModelName): String {
        waitFor { locationRows(activity) != null }
        return locationRows(activity)!!.views.entries.first { it.key.modelName == row }.value.text
    }

    /**
     * Taps the input view of the row with this model name, then lets the main looper run briefly
     * so that a dialog or the next screen can appear.
     */
    private fun clickRow(activity: MainActivity, row: TextDataModelName) {
        waitFor { locationRows(activity) != null }
        locationRows(activity)!!.views.entries.first { it.key.modelName == row }.value.inputView.performClick()
        idle()
    }

    /** Taps the row showing [text] on the location list screen. */
    private fun clickText(activity: MainActivity, text: String) {
        // Waits for both the list screen and the row, since the list fills after the fragment
        // appears.
        waitFor { activity.currentFragment is LocationListFragment && findText(screen(activity), text) != null }
        findText(screen(activity), text)!!.performClick()
        idle()
    }

    /** The current screen's view, laid out so that the lists have their rows. */
    private fun screen(activity: MainActivity): View {
        // Measures and lays out the whole window at 1080 by 1920 pixels. Without a layout pass a
        // RecyclerView creates no row views and findText would find nothing.
        activity.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        return activity.currentFragment!!.requireView()
    }

    /**
     * Searches depth-first for a shown TextView with exactly this text. The lazy sequence stops at
     * the first match, so the first such view in child order is returned.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Fails if the latest dialog is not an AlertDialog or is not showing.
     */
    private fun latestDialog(): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog
    }

    /**
     * Advances the main looper by 50 ms so that tasks posted by a click, including short delays,
     * run before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}
