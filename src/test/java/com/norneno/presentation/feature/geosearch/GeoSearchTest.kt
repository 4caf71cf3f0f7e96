/*
 * Drives the address flow of a logged-in user through MainActivity under Robolectric, against a
 * backend started for each test instance. Setup picks a location, starts the activity, waits for
 * regional settings and logs in with KNOWN_PHONE, so every test starts on the profile screen. Each
 * test walks from the profile to the address list, the address details and the map screen through
 * the helpers below. It then reads the backend's stored client record to check what was saved. The
 * helpers poll with waitFor because fragments, the map and the lists appear asynchronously.
 */
package com.norneno.presentation.feature.geosearch

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.presentation.features.geo.location.GeoLocationFragment
import app.core.presentation.features.login.ui.LoginFragment
import app.core.storage.prefs.OrderPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.pinCode.PinEntryEditText
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.address.ui.details.AddressDetailsFragment
import com.norneno.presentation.feature.address.ui.list.AddressesListFragment
import com.norneno.presentation.feature.authcode.ui.view.AuthCodeFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.side.waitUntil as waitFor
import com.norneno.presentation.feature.user.ui.profile.UserFragment
import com.norneno.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GeoSearchTest {

    /**
     * Started in a field initializer, so JUnit's new instance per test gives each test its own
     * backend, which tearDown stops.
     */
    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    private val activity: MainActivity
        get() = activityController.get()

    @Before
    fun setUp() {
        chooseLocation(11)
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Login starts only once the regional settings are loaded; until then
        // getRegionalSettings() returns null.
        waitFor { OrderPreferences.getRegionalSettings() != null }
        logIn()
    }

    @After
    fun tearDown() {
        // The isInitialized guard lets tearDown run even when setUp failed before the controller
        // was assigned; the backend is stopped either way.
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun aStreetSearchedListsItsAddressesAndTheOneTappedIsSaved() {
        val list = openAddresses()
        // The add button on the list leads to the details screen, from which openMap continues.
        list.view!!.findViewById<View>(R.id.addressesAdd).performClick()
        val geo = openMap()

        geo.view!!.findViewById<SearchView>(R.id.searchLocationListSearch).editView.setText("mir")
        val results = geo.view!!.findViewById<RecyclerView>(R.id.searchLocationListRecycler)
        // Waits for the bound holder at position 1 as well as the count, because
        // findViewHolderForAdapterPosition returns null until that row is laid out, and the
        // assertion below reads both rows.
        waitFor { results.adapter?.itemCount == 2 && results.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("Mira, 10, Naro-Fominsk, Russia", "Mira, 24, Naro-Fominsk, Russia"),
            (0..1).map { (results.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })

        // Tapping the second result, Mira 24, must open the details screen with street and house
        // taken from that result.
        results.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { activity.currentFragment is AddressDetailsFragment }
        val details = activity.currentFragment as AddressDetailsFragment
        assertEquals("Mira", details.field(TextDataModelName.STREET).getTextValue())
        assertEquals("24", details.field(TextDataModelName.HOUSE).getTextValue())
        details.field(TextDataModelName.ADDRESS_NAME).editView.setText("Office")
        details.view!!.findViewById<View>(R.id.address_details_button).performClick()

        // The client had one address before, so a size of 2 shows the new one was appended, and
        // index 1 is read as that new entry.
        waitFor { backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("addresses").size() == 2 }
        val saved = backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("addresses")[1].asJsonObject
        assertEquals("Mira", saved.get("street").asString)
        assertEquals("55.3830", saved.get("latitude").asString)
    }

    @Test
    fun thePinOutsideTheZonesIsRefusedAndInsideGivesTheNearestAddressToTheEditedOne() {
        val list = openAddresses()
        // The first existing address row is opened for editing, so the later save replaces it
        // rather than adding one.
        list.view!!.findViewById<LinearLayout>(R.id.addressesList).getChildAt(0).performClick()
        val geo = openMap()
        val map = googleMap(geo)
        // Two zone polygons on the map show that the delivery zones have loaded before any pin is
        // checked.
        waitFor { map.polygons.size == 2 }
        val addressText = geo.view!!.findViewById<TextView>(R.id.geoAddress)
        val choose = geo.view!!.findViewById<View>(R.id.geoChoose)

        // Moving the camera moves the pin, and the screen then looks up the address at the new
        // centre, which is why the text is awaited before tapping choose.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(55.4005, 36.7690), 17f))
        waitFor { addressText.text.toString() == "Kievskoye shosse, 1, Naro-Fominsk, Russia" }
        choose.performClick()
        // Outside the zones the choice is refused with a dialog and the map screen stays current.
        waitFor { dialogMessage() == activity.getString(R.string.geo_out_of_zone) }
        assertTrue(activity.currentFragment is GeoLocationFragment)

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(55.3705, 36.7310), 17f))
        waitFor { addressText.text.toString() == "Rechnaya, 7, Naro-Fominsk, Russia" }
        choose.performClick()
        waitFor { activity.currentFragment is AddressDetailsFragment }
        val details = activity.currentFragment as AddressDetailsFragment
        assertEquals("Rechnaya", details.field(TextDataModelName.STREET).getTextValue())
        assertEquals("7", details.field(TextDataModelName.HOUSE).getTextValue())
        // The address name is kept from the address being edited, "Home", while street and house
        // come from the pin.
        assertEquals("Home", details.field(TextDataModelName.ADDRESS_NAME).getTextValue())
        details.view!!.findViewById<View>(R.id.address_details_button).performClick()

        // Waits for the first saved entry to show the new street, since the save reaches the
        // backend asynchronously.
        waitFor { backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("addresses")[0].asJsonObject.get("street").asString == "Rechnaya" }
        val saved = backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("addresses")
        // There is still one entry, so the edit replaced the existing address instead of adding a
        // second.
        assertEquals(1, saved.size())
        // The camera centre was at 55.3705 but the test expects 55.3700, so the stored latitude is
        // not the pin's own.
        assertEquals("55.3700", saved[0].asJsonObject.get("latitude").asString)
    }

    /**
     * Opens the address list from the profile's addresses field and returns it once at least one
     * address row exists, so callers can tap row 0 at once.
     */
    private fun openAddresses(): AddressesListFragment {
        (activity.currentFragment as UserFragment).field(TextDataModelName.CLIENT_ADDRESSES).performClick()
        waitFor { activity.currentFragment is AddressesListFragment }
        val list = activity.currentFragment as AddressesListFragment
        waitFor { list.view!!.findViewById<LinearLayout>(R.id.addressesList).childCount > 0 }
        return list
    }

    /** The details' toolbar item opens the address search and map. */
    private fun openMap(): GeoLocationFragment {
        // After a click the details screen may still be on its way in, so the toolbar is read only
        // once that screen is current.
        waitFor { activity.currentFragment is AddressDetailsFragment }
        // The first child of the toolbar container is the item that opens the map.
        activity.currentFragment!!.view!!.findViewById<LinearLayout>(R.id.toolbarContainer).getChildAt(0).performClick()
        waitFor { activity.currentFragment is GeoLocationFragment }
        return activity.currentFragment as GeoLocationFragment
    }

    /**
     * getMapAsync hands the map over in a later callback, so the local variable is polled until it
     * is set.
     */
    private fun googleMap(geo: Fragment): GoogleMap {
        var map: GoogleMap? = null
        geo.view!!.findViewById<MapView>(R.id.geolocationGoogleMap).getMapAsync { map = it }
        waitFor { map != null }
        return map!!
    }

    /**
     * Logs in as KNOWN_PHONE: for a signed-out user the profile item shows the login form, and the
     * one-time code is then taken from the backend's auth store and typed into the pin view.
     */
    private fun logIn() {
        activity.openMenuItem(MenuTypeItem.PROFILE)
        waitFor { activity.currentFragment is LoginFragment }
        val login = activity.currentFragment as LoginFragment
        login.field(TextDataModelName.CLIENT_PHONE).editView.setText(KNOWN_PHONE)
        login.field(TextDataModelName.CLIENT_CAPTCHA).editView.setText("x7k2")
        login.view!!.findViewById<View>(R.id.loginButton).performClick()
        waitFor { activity.currentFragment is AuthCodeFragment }
        val code = activity.currentFragment as AuthCodeFragment
        // Setting the full code is enough: no button is clicked and the flow moves on to the
        // profile by itself.
        code.view!!.findViewById<PinEntryEditText>(R.id.registrationPinView).setText(backend.auth.codeFor(KNOWN_PHONE))
        waitFor { activity.currentFragment is UserFragment }
        val profile = activity.currentFragment as UserFragment
        // The profile counts as ready only when its addresses field exists and the progress view
        // is hidden, and openAddresses relies on that field.
        waitFor { profile.fieldOrNull(TextDataModelName.CLIENT_ADDRESSES) != null && !profile.view!!.findViewById<View>(R.id.userProgressView).isShown }
    }


    /**
     * Searches every TitleListView under the fragment's root, flattens their rows and returns the
     * input view of the first row whose key has this model name, or null when no row matches.
     */
    private fun Fragment.fieldOrNull(model: TextDataModelName): TextInputView? =
        view!!.titleLists().flatMap { it.views.entries }.firstOrNull { it.key.modelName == model }?.value?.inputView

    /**
     * The !! fails with a NullPointerException when the field is missing, so a test stops at the
     * first absent row.
     */
    private fun Fragment.field(model: TextDataModelName): TextInputView = fieldOrNull(model)!!

    /**
     * Collects depth-first. A TitleListView is returned as it is without looking inside it,
     * because its branch comes before the ViewGroup one.
     */
    private fun View.titleLists(): List<TitleListView> = when (this) {
        is TitleListView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).titleLists() }
        else -> emptyList()
    }

    /**
     * Returns the message text of the most recent dialog, or null when no dialog has been shown or
     * it has no standard message view.
     */
    private fun dialogMessage(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private companion object {
        // The same number is used to log in and as the key of the client record read back from the
        // backend.
        const val KNOWN_PHONE = "+79161234567"
    }
}
