/*
 * Tests the About, pickup-point and About-the-app screens of MainActivity against a local backend
 * started for each test instance. The start helper chooses location 11 and builds the activity.
 * When a test needs a signed-in client, logIn must run before start. Screens are reached with
 * openMenuItem. The helpers all, card, rows and row find views by type or title under a root view,
 * and idle runs the main looper's due tasks before any dialog or started intent is read. Outgoing
 * intents are read from Robolectric's record of started activities, so no other app is ever
 * launched.
 */
package com.norneno.presentation.feature.about

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.data.cache.CacheManager
import app.core.data.prefs.BranchPreferences
import app.core.presentation.features.menu.ui.MenuFragment
import app.core.presentation.features.pickup.ui.PickupAddressFragment
import app.core.presentation.features.pickup.ui.PickupAddressMapFragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.AuthSessionResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.AuthCodeRequest
import com.norneno.domain.requests.AuthLoginRequest
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.feature.about.ui.view.AboutFragment
import com.norneno.presentation.feature.about.view.AboutCardView
import com.norneno.presentation.feature.about.view.PhoneView
import com.norneno.presentation.feature.about.view.PickupAddressesView
import com.norneno.presentation.feature.about.view.ScheduleView
import com.norneno.presentation.feature.aboutApp.view.AboutAppFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.side.descendants
import com.norneno.startBackend
import com.norneno.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutTest {

    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    private val activity: MainActivity
        get() = activityController.get()

    @After
    fun tearDown() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun aboutShowsTheDistrictsPhoneAndWeekAndThePickupPointsOnTheMap() {
        start()
        activity.openMenuItem(MenuTypeItem.ABOUT)
        val about = waitForAbout()

        // single() also checks that exactly one phone is shown.
        val phone = about.all<PhoneView>().single()
        assertEquals("+74951234567", phone.text(R.id.about_phone_text))
        val week = card(about, "Opening hours").all<ScheduleView>()
        // Seven rows, with Monday first and Sunday last, as the next two checks show.
        assertEquals(7, week.size)
        assertEquals("Monday" to "10:00 - 22:00", week[0].text(R.id.about_week_day) to week[0].text(R.id.about_work_time))
        assertEquals("Sunday" to "11:00 - 22:00", week[6].text(R.id.about_week_day) to week[6].text(R.id.about_work_time))
        assertTrue(card(about, "About us").all<android.webkit.WebView>().isNotEmpty())

        val map = googleMap(about)
        // Markers are added asynchronously, so the test waits for both.
        waitFor { map.markers.size == 2 }
        // Each marker's tag holds its pickup address id (21 and 22), which the second test uses to
        // pick a point.
        assertEquals(listOf("Sushi bar on Lenina" to 21, "Kiosk at the station" to 22), map.markers.map { it.title to it.tag })
        // Latitude is compared within 1e-4; the zoom must be exactly 15.
        assertEquals(55.38315, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(15f, map.cameraPosition.zoom)

        // a pickup address moves the map to its marker and offers the route
        val kiosk = card(about, "Pickup points").all<PickupAddressesView>()[1]
        assertEquals("Vokzalnaya sq., 1", kiosk.text(R.id.about_address_text))
        // A click on the second address moves the camera to its marker, opens the marker's info
        // window and shows a dialog offering the route.
        kiosk.performClick()
        idle()
        assertEquals(55.3795, map.cameraPosition.target.latitude, 1e-4)
        assertTrue(map.markers[1].isInfoWindowShown)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Accepting the dialog starts a geo: intent at the kiosk's coordinates.
        assertTrue(nextIntent().data.toString().startsWith("geo:55.379"))

        // the phone asks before it dials
        phone.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("tel:+74951234567", nextIntent().data.toString())

        // on a device with no app for the route or the call, Yes says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        kiosk.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("No app can show the route", dialogMessage())
        phone.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The same failure on the phone path produces a message of its own.
        assertEquals("No application can make a call", dialogMessage())
    }

    @Test
    fun aPickupPointChosenFromTheListOrTheMapIsStoredAndAboutThenShowsIt() {
        start()
        // Waits until the menu is current and its pickup button is visible.
        waitFor { activity.currentFragment is MenuFragment && activity.findViewById<View>(R.id.pd_button_pickup)?.isShown == true }
        activity.findViewById<View>(R.id.pd_button_pickup).performClick()
        idle()
        val list = activity.currentFragment as PickupAddressFragment
        val items = list.requireView().all<PickupAddressesView>()
        assertEquals(listOf("Sushi bar on Lenina", "Kiosk at the station"), items.map { it.text(R.id.about_name_text) })
        // Choosing the second item (id 22) stores it and returns to the menu.
        items[1].performClick()
        idle()
        assertEquals(22, BranchPreferences.pickupAddress!!.id)
        // Choosing a point also switches the stored mode to pickup.
        assertEquals(PickupMode.PICKUP, BranchPreferences.pickupMode)
        assertTrue(activity.currentFragment is MenuFragment)
        assertEquals("Pickup point: Kiosk at the station, Vokzalnaya sq., 1",
            activity.currentFragment!!.requireView().findViewById<TextView>(R.id.pd_options_title).text.toString())

        // the kiosk's own phone and hours
        activity.openMenuItem(MenuTypeItem.ABOUT)
        val about = waitForAbout()
        // Once a point is chosen, the About screen shows that point's own phone rather than the
        // district's.
        assertEquals("+74951234569", about.all<PhoneView>().single().text(R.id.about_phone_text))
        // Index 5 is the sixth row of the week; the kiosk's hours differ from the district's
        // there.
        assertEquals("10:00 - 20:00", card(about, "Opening hours").all<ScheduleView>()[5].text(R.id.about_work_time))

        // back in the menu, the switch's line opens the points again; on the map a tap on a marker chooses one
        activity.openMenuItem(MenuTypeItem.MENU)
        // Once a pickup point is chosen, the menu shows the options line instead of the pickup
        // button.
        waitFor { activity.currentFragment is MenuFragment && activity.findViewById<View>(R.id.pd_options_shape)?.isShown == true }
        activity.findViewById<View>(R.id.pd_options_shape).performClick()
        idle()
        (activity.currentFragment as PickupAddressFragment).requireView().findViewById<ViewGroup>(R.id.toolbarContainer).getChildAt(0).performClick()
        idle()
        val map = googleMap((activity.currentFragment as PickupAddressMapFragment).requireView())
        waitFor { map.markers.size == 2 }
        // Calls the registered listener directly, as a tap on the marker tagged 21 would.
        map.markerClickListener!!.onMarkerClick(map.markers.first { it.tag == 21 })
        idle()
        assertEquals(21, BranchPreferences.pickupAddress!!.id)
        assertTrue(activity.currentFragment is MenuFragment)
        // The menu's title follows the newly chosen point.
        assertEquals("Pickup point: Sushi bar on Lenina, Lenina st., 10", activity.findViewById<TextView>(R.id.pd_options_title).text.toString())
    }

    @Test
    fun aboutAppListsTheStandInsDocumentsAndOpensOneButNoDataRowsWhenLoggedOut() {
        start()
        activity.openMenuItem(MenuTypeItem.ABOUT_APP)
        val view = waitForAboutApp()
        // Logged out, only these four rows appear; the last one shows the app's version.
        assertEquals(listOf("Privacy policy", "User agreement", "Write to support", "v7.2.20"), rows(view).map { it.first })
        row(view, "User agreement").performClick()
        // Each document row starts an activity with the document address that the backend serves.
        assertEquals("https://norneno.example/terms", nextIntent().data.toString())
        row(view, "Write to support").performClick()
        assertEquals("mailto:support@norneno.example", nextIntent().data.toString())
    }

    @Test
    fun theClientsDataGoesToAValidEmailOnly() {
        logIn()
        start()
        activity.openMenuItem(MenuTypeItem.ABOUT_APP)
        val view = waitForAboutApp()

        row(view, "Get my data by e-mail").performClick()
        typeIntoDialog("not an address")
        // An invalid address is rejected with a message, and the empty export list shows that
        // nothing reached the backend.
        waitFor { dialogMessage() == "Enter a valid e-mail" }
        assertTrue(backend.about.exports.isEmpty())

        row(view, "Get my data by e-mail").performClick()
        typeIntoDialog("anna@mail.example")
        waitFor { dialogMessage() == "Your data was sent to anna@mail.example" }
        // Exactly one export must arrive, carrying the entered address and the signed-in client's
        // data.
        val (email, client) = backend.about.exports.single()
        assertEquals("anna@mail.example", email)
        assertEquals("Anna", client.get("name").asString)
    }

    @Test
    fun deletingTheDataAsksFirstThenForgetsTheClientAndLogsOut() {
        logIn()
        start()
        activity.openMenuItem(MenuTypeItem.ABOUT_APP)
        val view = waitForAboutApp()

        row(view, "Delete all my data").performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Thread.sleep(300)
        idle()
        // The session still maps to a client on the backend, so cancelling deleted nothing.
        assertNotNull(backend.auth.clientOf(CacheManager.sessionId))

        row(view, "Delete all my data").performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming drops the session, and the data rows disappear from the list.
        waitFor { !CacheManager.isAuthorized() && rows(view).none { it.first == "Delete all my data" } }
        // The backend no longer holds a client under the known phone.
        assertFalse(backend.auth.clients.containsKey(KNOWN_PHONE))
        assertEquals("Your data was deleted", dialogMessage())
        // The bottom bar is hidden once the client is logged out.
        assertFalse(activity.findViewById<View>(R.id.main_activity_bottom_bar).isShown)
    }

    private fun start() {
        chooseLocation(11)
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }


    // Signs the known client in through the stand-in, as the login screens do.
    private fun logIn() {
        // Signing in takes two steps: request a code for the phone, then log in with the code the
        // backend issued for it.
        val dto = AuthDto(phone = KNOWN_PHONE, captcha = "x7k2")
        var session: AuthSessionResponse? = null
        controller().execute(AuthCodeRequest(dto), ApiRequest<AuthSessionResponse>().apply { onSuccess { session = it } })
        waitFor { session != null }
        // Reset so the next wait tracks the login answer, not the code answer that already
        // arrived.
        session = null
        controller().execute(AuthLoginRequest(dto.copy(code = backend.auth.codeFor(KNOWN_PHONE))),
            ApiRequest<AuthSessionResponse>().apply { onSuccess { session = it } })
        waitFor { session != null }
        // Storing the session id is what makes the app treat the client as authorized on its next
        // start.
        CacheManager.sessionId = session!!.data!!.sessionId
    }

    /**
     * Builds a new controller on every call, bound to the Robolectric application.
     */
    private fun controller() = NorneNoController(RuntimeEnvironment.getApplication())

    private fun waitForAbout(): View {
        // The About screen counts as loaded once its fragment holds all three cards.
        waitFor { (activity.currentFragment as? AboutFragment)?.view?.all<AboutCardView>()?.size == 3 }
        return activity.currentFragment!!.requireView()
    }

    private fun waitForAboutApp(): View {
        // The About-the-app screen counts as loaded once at least one row exists.
        waitFor { (activity.currentFragment as? AboutAppFragment)?.view?.let { rows(it).isNotEmpty() } == true }
        return activity.currentFragment!!.requireView()
    }

    /**
     * Fails unless exactly one card has this title.
     */
    private fun card(root: View, title: String): AboutCardView = root.all<AboutCardView>().single { it.title == title }

    private fun googleMap(root: View): GoogleMap {
        var map: GoogleMap? = null
        // The MapView may appear only after the fragment builds its layout, and getMapAsync
        // delivers the map through the looper, so the test waits twice.
        waitFor { root.all<MapView>().isNotEmpty() }
        root.all<MapView>().single().getMapAsync { map = it }
        waitFor { map != null }
        return map!!
    }

    /** The rows of the about-app lists: title and row. */
    private fun rows(root: View): List<Pair<String, TextInputView>> =
        root.all<TextInputView>().map { it.findViewById<TextView>(R.id.text_input_title).text.toString() to it }

    /**
     * Fails if the title is missing or appears on more than one row.
     */
    private fun row(root: View, title: String): TextInputView = rows(root).single { it.first == title }.second

    private fun typeIntoDialog(text: String) {
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The input dialog must contain exactly one text field.
        dialog.window!!.decorView.all<EditText>().single().setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun nextIntent(): Intent {
        idle()
        // Each call takes the next recorded intent from the queue, so the calls must follow the
        // order in which activities were started.
        return shadowOf(activity).nextStartedActivity
    }

    private fun dialogMessage(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Collects every descendant of the given type in traversal order; the order matters for
     * indexed lookups like week[6].
     */
    private inline fun <reified T : View> View.all(): List<T> = descendants().filterIsInstance<T>()

    /**
     * Runs only the main-looper tasks already due; unlike waitWithClock in the history tests, it
     * does not move the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        // The same phone is used to sign in and to check later that the backend removed the
        // client.
        const val KNOWN_PHONE = "+79161234567"
    }
}
