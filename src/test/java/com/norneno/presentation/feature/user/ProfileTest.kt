/*
 * Tests for the profile screen of MainActivity, run under Robolectric against a backend started
 * for each test. Every test starts from setUp, which chooses a location, builds the activity,
 * waits for the regional settings and then signs in through the login and code screens, so every
 * test begins on UserFragment with the client loaded. The tests then edit fields, click toolbar
 * items and buttons, and check both the screen and the client record the backend stores. The
 * helpers at the bottom find input fields by walking the view tree for TitleListView and matching
 * TextDataModelName rather than view ids. idle() drains the main looper for steps that stay on the
 * device, and waitFor polls for steps that go through the backend.
 */
package com.norneno.presentation.feature.user

import android.content.ClipboardManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.data.cache.CacheManager
import app.core.presentation.features.login.ui.LoginFragment
import app.core.presentation.features.menu.ui.MenuFragment
import app.core.storage.prefs.OrderPreferences
import app.core.ui.feature.bonus.adapter.BonusAdapter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norneno.data.dto.Gender
import com.norneno.data.dto.address.AddressType
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.pinCode.PinEntryEditText
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.address.ui.details.AddressDetailsFragment
import com.norneno.presentation.feature.address.ui.list.AddressesListFragment
import com.norneno.presentation.feature.authcode.ui.view.AuthCodeFragment
import com.norneno.presentation.feature.bonuses.ui.view.BonusesFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.side.waitUntil as waitFor
import com.norneno.presentation.feature.user.ui.card.ClientCardFragment
import com.norneno.presentation.feature.user.ui.profile.UserFragment
import com.norneno.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Started as a field initializer, so each test instance gets its own backend, and tearDown
     * stops it. JUnit 4 builds a new instance for every test method.
     */
    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    /**
     * Read through the controller on every access, so it can only be used after setUp has assigned
     * activityController.
     */
    private val activity: MainActivity
        get() = activityController.get()

    @Before
    fun setUp() {
        // The location has to be chosen before the activity is built. ShortcutTest shows that
        // without one the activity opens the LOCATION screen instead.
        chooseLocation(11)
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        // logIn opens the profile menu item, so the run waits until startup has stored the
        // regional settings.
        waitFor { OrderPreferences.getRegionalSettings() != null }
        logIn()
    }

    @After
    fun tearDown() {
        // The isInitialized guard lets tearDown still stop the backend when setUp failed before
        // the controller was assigned.
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun theClientIsShownAndTheEditedNameIsSaved() {
        // These values come from the backend's known client: id "1" and a bonus balance shown as
        // "701.5".
        val profile = activity.currentFragment as UserFragment
        assertEquals("1", profile.field(TextDataModelName.CLIENT_USER_ID).getTextValue())
        assertEquals("701.5", profile.field(TextDataModelName.CLIENT_BALANCE_BONUSES).getTextValue())
        assertTrue(profile.field(TextDataModelName.CLIENT_CARD).isShown)

        // The toolbar item is clicked once before the name is changed and once after, and the
        // second click sends the save.
        profile.toolbarItem().performClick()
        profile.field(TextDataModelName.CLIENT_NAME).editView.setText("Anna Petrova")
        profile.toolbarItem().performClick()

        // The save is checked on both sides. The backend record changes first, then
        // CacheManager.client, so each one is awaited separately.
        waitFor { backend.auth.clientOf(CacheManager.sessionId)!!.get("name").asString == "Anna Petrova" }
        waitFor { CacheManager.client?.name == "Anna Petrova" }
        assertEquals("Anna Petrova", profile.field(TextDataModelName.CLIENT_NAME).getTextValue())
        // The date of birth was not edited, yet it is still stored, so the save sends the
        // untouched fields along with the name.
        assertEquals("1990-05-14", backend.auth.clientOf(CacheManager.sessionId)!!.get("date_of_birth").asString)
    }

    @Test
    fun anEmptyNameIsNotSentAndARefusedSavePutsTheSavedNameBack() {
        val profile = activity.currentFragment as UserFragment
        profile.toolbarItem().performClick()
        profile.field(TextDataModelName.CLIENT_NAME).editView.setText("")
        profile.toolbarItem().performClick()
        // A plain idle is enough here because the empty-name check shows its dialog without any
        // request. The backend name is still the old one.
        idle()
        assertEquals("Enter your name", dialogMessage())
        assertEquals("Anna", backend.auth.clientOf(CacheManager.sessionId)!!.get("name").asString)

        // the session ends at the backend meanwhile: the save is refused and the name shown is the saved one
        profile.field(TextDataModelName.CLIENT_NAME).editView.setText("Anya")
        // The gender is changed as well, so that the revert after the refused save is checked on
        // two fields (see the gender_woman assertion below).
        profile.field(TextDataModelName.CLIENT_GENDER).setSpinnerPosition(Gender.MAN.ordinal, true)
        // Clearing the sessions makes the backend refuse the save that the next click sends.
        backend.auth.sessions.clear()
        profile.toolbarItem().performClick()
        waitFor { dialogMessage() == "Sign in again" }
        assertEquals("Anna", profile.field(TextDataModelName.CLIENT_NAME).getTextValue())
        assertEquals(activity.getString(R.string.gender_woman), profile.field(TextDataModelName.CLIENT_GENDER).getTextValue())
        // The record is read by phone rather than through clientOf(sessionId), because the session
        // no longer exists at the backend.
        assertEquals("Anna", backend.auth.clients.getValue(KNOWN_PHONE).get("name").asString)
    }

    @Test
    fun pullToRefreshReloadsTheClientAndLogoutEndsTheSession() {
        val profile = activity.currentFragment as UserFragment
        // The record is changed only at the backend, so the new name can appear on screen only
        // through a reload.
        backend.auth.clients.getValue(KNOWN_PHONE).addProperty("name", "Anna K.")
        profile.view!!.findViewById<SwipeRefreshLayout>(R.id.userRefresh).pull()
        waitFor { profile.field(TextDataModelName.CLIENT_NAME).getTextValue() == "Anna K." }
        assertTrue(CacheManager.isAuthorized())

        // userButton signs out. After idle, CacheManager is cleared, LoginFragment is on top and
        // the bottom bar is hidden.
        profile.view!!.findViewById<View>(R.id.userButton).performClick()
        idle()
        assertFalse(CacheManager.isAuthorized())
        assertNull(CacheManager.client)
        assertTrue(activity.currentFragment is LoginFragment)
        assertFalse(activity.findViewById<View>(R.id.main_activity_bottom_bar).isShown)
    }

    @Test
    fun aNewAddressIsSavedAndListed() {
        // The known client starts with exactly one address, rendered as its name and then "street,
        // house" on the next line.
        val list = openAddresses()
        assertEquals(listOf("Home\nLenina, 5"), list.rows())
        list.view!!.findViewById<View>(R.id.addressesAdd).performClick()
        idle()
        val details = activity.currentFragment as AddressDetailsFragment
        details.field(TextDataModelName.ADDRESS_NAME).editView.setText("Office")
        details.field(TextDataModelName.ADDRESS_TYPE).setSpinnerPosition(AddressType.WORK.ordinal, true)
        details.field(TextDataModelName.STREET).editView.setText("Mira")
        details.field(TextDataModelName.HOUSE).editView.setText("10")
        details.view!!.findViewById<View>(R.id.address_details_button).performClick()

        // The save is asynchronous. The wait covers both the return to the list and its reload to
        // two rows.
        waitFor { activity.currentFragment is AddressesListFragment && (activity.currentFragment as AddressesListFragment).rows().size == 2 }
        assertEquals(listOf("Home\nLenina, 5", "Office\nMira, 10"), (activity.currentFragment as AddressesListFragment).rows())
        // The new address is appended at index 1 and the backend gives it id 2, the next after the
        // existing address's 1. The WORK spinner choice is stored as "work".
        val saved = backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("addresses")[1].asJsonObject
        assertEquals("work", saved.get("type").asString)
        assertEquals(1, saved.get("city_id").asInt)
        assertEquals(2, saved.get("id").asInt)
    }

    @Test
    fun anAddressIsUpdatedInPlaceAndEmptyRequiredFieldsAreNamed() {
        val list = openAddresses()
        // Tapping a row opens AddressDetailsFragment filled from that address.
        list.view!!.findViewById<LinearLayout>(R.id.addressesList).getChildAt(0).performClick()
        idle()
        val details = activity.currentFragment as AddressDetailsFragment
        assertEquals("Lenina", details.field(TextDataModelName.STREET).getTextValue())
        assertEquals("Home", details.field(TextDataModelName.ADDRESS_TYPE).getTextValue())

        // Emptying a required field is caught on the device. The dialog names the field, and the
        // backend still holds "5".
        details.field(TextDataModelName.HOUSE).editView.setText("")
        details.view!!.findViewById<View>(R.id.address_details_button).performClick()
        idle()
        assertEquals("House: please fill it in", dialogMessage())
        assertEquals("5", backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("addresses")[0].asJsonObject.get("house").asString)

        details.field(TextDataModelName.HOUSE).editView.setText("7")
        details.view!!.findViewById<View>(R.id.address_details_button).performClick()
        // The edit replaces the address in place: the list still has one row, and the backend
        // keeps one entry with the same id 1.
        waitFor { activity.currentFragment is AddressesListFragment && (activity.currentFragment as AddressesListFragment).rows() == listOf("Home\nLenina, 7") }
        val addresses = backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("addresses")
        assertEquals(1, addresses.size())
        assertEquals(1, addresses[0].asJsonObject.get("id").asInt)
    }

    @Test
    fun theBonusHistoryShowsTheStandInsAccrualsPageByPage() {
        val profile = activity.currentFragment as UserFragment
        // Tapping the bonus balance field opens BonusesFragment.
        profile.field(TextDataModelName.CLIENT_BALANCE_BONUSES).performClick()
        idle()
        val bonuses = activity.currentFragment as BonusesFragment
        val recycler = bonuses.view!!.findViewById<RecyclerView>(R.id.bonusesRecycler)
        // The first page holds 20 reports. The wait also needs position 0 to be bound, so its view
        // can be read.
        waitFor { recycler.adapter!!.itemCount == 20 && recycler.findViewHolderForAdapterPosition(0) != null }

        // newest first: the birthday gift is available tomorrow, the promo code's bonuses expire within hours
        val first = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(first.texts().contains("Happy birthday!"))
        assertTrue(first.texts().contains("300"))
        assertTrue(first.texts().any { it.startsWith("Available tomorrow at ") })
        recycler.scrollToPosition(3)
        waitFor { recycler.findViewHolderForAdapterPosition(3) != null }
        val promo = recycler.findViewHolderForAdapterPosition(3)!!.itemView
        assertTrue(promo.texts().contains("Promo code SUSHI"))
        // Two hour values, 05 and 06, are accepted, so the seconds that pass between building the
        // data and binding the card cannot fail the match.
        assertTrue(promo.texts().toString(), promo.texts().any { it.matches(Regex("Expire in 0[56]:\\d{2}:\\d{2}")) })

        // the last report shown asks for the rest
        recycler.scrollToPosition(19)
        // Scrolling to position 19, the last of the first page, loads the next page, which brings
        // 4 more reports for 24 in all.
        waitFor { recycler.adapter!!.itemCount == 24 }
        recycler.scrollToPosition(23)
        waitFor { recycler.findViewHolderForAdapterPosition(23) != null }
        assertTrue(recycler.findViewHolderForAdapterPosition(23)!!.itemView.texts().contains("Signing up"))

        // with no bonuses left at the backend, a refresh shows the empty state, which leads to the menu
        backend.auth.clients.getValue(KNOWN_PHONE).remove("bonuses")
        bonuses.view!!.findViewById<SwipeRefreshLayout>(R.id.bonusesRefresh).pull()
        val empty = bonuses.view!!.findViewById<View>(R.id.bonusesEmpty)
        waitFor { empty.isShown }
        // shadow_button is the action of the empty state. It leads to MenuFragment.
        empty.findViewById<View>(R.id.shadow_button).performClick()
        idle()
        assertTrue(activity.currentFragment is MenuFragment)
    }

    @Test
    fun aBonusCardBoundToAnotherReportStopsTheCountdownsOfTheFormer() {
        // the review's bonuses are available in 6 hours and expire in 12: its card counts both down
        backend.auth.clients.getValue(KNOWN_PHONE).getAsJsonArray("bonuses").map { it.asJsonObject }.single { it.get("id").asString == "22" }
            .apply { addProperty("available", 0.25); addProperty("expires", 0.5) }
        (activity.currentFragment as UserFragment).field(TextDataModelName.CLIENT_BALANCE_BONUSES).performClick()
        idle()
        val recycler = (activity.currentFragment as BonusesFragment).view!!.findViewById<RecyclerView>(R.id.bonusesRecycler)
        waitFor { recycler.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the review's card, bound first with its countdowns running.
        val holder = recycler.findViewHolderForAdapterPosition(1) as BonusAdapter.Holder
        assertTrue(holder.view.texts().toString(), holder.view.texts().any { it.startsWith("Available in ") })

        // the card takes the birthday gift, available tomorrow and valid for two weeks
        (recycler.adapter as BonusAdapter).onBindViewHolder(holder, 0)
        // Two seconds of looper time let any tick scheduled by the earlier binding run. If it
        // still wrote into the view, the checks below would find "Available in " or "Expire in "
        // text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val texts = holder.view.texts()
        assertTrue(texts.toString(), texts.contains("Happy birthday!") && texts.any { it.startsWith("Available tomorrow at ") } && texts.any { it.startsWith("Valid until ") })
        assertTrue(texts.toString(), texts.none { it.startsWith("Available in ") || it.startsWith("Expire in ") })
    }

    @Test
    fun theReferralCodeIsCopiedAndTheCardShowsTheClientsCode() {
        val profile = activity.currentFragment as UserFragment
        // Tapping the referral code field opens a dialog that explains the reward. Its positive
        // button copies the code.
        profile.field(TextDataModelName.CLIENT_REFERRAL_CODE).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialogMessage()!!.contains("gets 100 bonuses, and you get 200"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        // The clipboard gets the code itself, not the dialog text.
        assertEquals("ANNA0001", clipboard.primaryClip!!.getItemAt(0).text.toString())

        profile.field(TextDataModelName.CLIENT_CARD).performClick()
        idle()
        val card = activity.currentFragment as ClientCardFragment
        assertEquals("NN-CLIENT-0001", card.view!!.findViewById<TextView>(R.id.clientCardCode).text.toString())
        // The card image is decoded with ZXing, so the QR code is checked to carry the same code
        // as the text view above it.
        val code = (card.view!!.findViewById<ImageView>(R.id.clientCardImage).drawable as BitmapDrawable).bitmap
        // getPixels fills the array row by row with ARGB ints, which is the layout
        // RGBLuminanceSource takes with the same width and height.
        val pixels = IntArray(code.width * code.height).also { code.getPixels(it, 0, code.width, 0, 0, code.width, code.height) }
        val scanned = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(code.width, code.height, pixels))))
        assertEquals("NN-CLIENT-0001", scanned.text)
    }

    /**
     * Opens the address list from the profile and waits for the first row, because the list is
     * filled after a request.
     */
    private fun openAddresses(): AddressesListFragment {
        val profile = activity.currentFragment as UserFragment
        profile.field(TextDataModelName.CLIENT_ADDRESSES).performClick()
        idle()
        val list = activity.currentFragment as AddressesListFragment
        waitFor { list.rows().isNotEmpty() }
        return list
    }

    /**
     * Each child of addressesList is cast to TextView, so any other child type makes the cast
     * throw.
     */
    private fun AddressesListFragment.rows(): List<String> {
        val list = view!!.findViewById<LinearLayout>(R.id.addressesList)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /** What a pull down on the list does: the refresh listener the screen set. */
    private fun SwipeRefreshLayout.pull() {
        // Setting isRefreshing first leaves the layout in the state a real drag would, before the
        // listener runs.
        isRefreshing = true
        // The listener is read from the private field by reflection, so the test can run exactly
        // the handler the screen installed.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Depth-first, in child order. EditText is a TextView, so input values are collected along
     * with labels.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Signs in as KNOWN_PHONE through the real screens: the profile item leads to LoginFragment,
     * the login button to AuthCodeFragment, and the code to UserFragment.
     */
    private fun logIn() {
        activity.openMenuItem(MenuTypeItem.PROFILE)
        idle()
        val login = activity.currentFragment as LoginFragment
        login.field(TextDataModelName.CLIENT_PHONE).editView.setText(KNOWN_PHONE)
        login.field(TextDataModelName.CLIENT_CAPTCHA).editView.setText("x7k2")
        login.view!!.findViewById<View>(R.id.loginButton).performClick()
        waitFor { activity.currentFragment is AuthCodeFragment }
        val code = activity.currentFragment as AuthCodeFragment
        // codeFor returns the code the backend issued for this phone, so the pin entered is the
        // one the backend expects.
        code.view!!.findViewById<PinEntryEditText>(R.id.registrationPinView).setText(backend.auth.codeFor(KNOWN_PHONE))
        waitFor { activity.currentFragment is UserFragment }
        val profile = activity.currentFragment as UserFragment
        // the client as the backend has it (the login knows no card)
        waitFor { profile.fields().any { it.modelName == TextDataModelName.CLIENT_CARD } && !profile.view!!.findViewById<View>(R.id.userProgressView).isShown }
    }


    /**
     * The model keys of every TitleListView on the fragment's screen.
     */
    private fun androidx.fragment.app.Fragment.fields() =
        view!!.titleLists().flatMap { it.views.keys }

    /**
     * Uses the first entry whose key has this model name. first throws NoSuchElementException when
     * the screen shows no such field.
     */
    private fun androidx.fragment.app.Fragment.field(model: TextDataModelName): TextInputView =
        view!!.titleLists().flatMap { it.views.entries }.first { it.key.modelName == model }.value.inputView

    /**
     * The first child of toolbarContainer. The tests use it as the screen's edit/save action.
     */
    private fun androidx.fragment.app.Fragment.toolbarItem(): View =
        view!!.findViewById<LinearLayout>(R.id.toolbarContainer).getChildAt(0)

    /**
     * The search stops at a TitleListView and does not look inside it, so nested lists are not
     * returned twice.
     */
    private fun View.titleLists(): List<TitleListView> = when (this) {
        is TitleListView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).titleLists() }
        else -> emptyList()
    }

    /**
     * Returns null when no dialog was ever shown. It does not check isShowing, so a dismissed
     * dialog is still read.
     */
    private fun dialogMessage(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Runs the tasks already due on the paused main looper. Delayed tasks wait for idleFor or a
     * waitFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        // The phone the backend's known client is stored under. signIn in this package registers
        // sessions for the same number.
        const val KNOWN_PHONE = "+79161234567"
    }
}
