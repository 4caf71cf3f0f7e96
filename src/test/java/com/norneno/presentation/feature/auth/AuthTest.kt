/*
 * Drives the phone login on MainActivity's profile screen under Robolectric, against the backend
 * from startBackend. Its auth part reports the codes it issued (codeFor) and the clients it
 * registered (clientOf). setUp calls chooseLocation(11), builds the activity and opens the profile
 * item, which shows a LoginFragment. Each test types into that form, clicks, and waits for
 * AuthCodeFragment or UserFragment. Fields are found by TextDataModelName through the
 * TitleListView rows and dialogs through ShadowDialog, and the main looper is idled after clicks
 * so posted UI work runs before the asserts.
 */
package com.norneno.presentation.feature.auth

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.data.cache.CacheManager
import app.core.presentation.features.login.ui.LoginFragment
import app.core.storage.prefs.OrderPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.pinCode.PinEntryEditText
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.wheelPicker.WheelPicker
import com.norneno.presentation.feature.authcode.ui.view.AuthCodeFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.user.ui.profile.UserFragment
import com.norneno.startBackend
import com.norneno.waitFor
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    /**
     * JUnit makes a new instance of the class for every test method, so each test starts its own
     * backend here, and tearDown stops it.
     */
    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    /**
     * Read through the controller on every use, so it always returns the activity that setUp
     * built.
     */
    private val activity: MainActivity
        get() = activityController.get()

    @Before
    fun setUp() {
        // Runs before the activity is built, so the activity starts with this location already
        // chosen.
        chooseLocation(11)
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.openMenuItem(MenuTypeItem.PROFILE)
        // Runs the fragment transaction posted by openMenuItem, so activity.currentFragment is
        // already the LoginFragment when a test begins.
        idle()
    }

    @After
    fun tearDown() {
        // The check keeps tearDown from throwing lateinit's exception when setUp failed before the
        // controller was assigned, which would hide the real failure; the backend is still
        // stopped.
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun newPhoneRegistersAndLogsInWithTheCodeTheStandInMade() {
        val login = activity.currentFragment as LoginFragment
        // Ten digits typed without a country code are expected to be shown formatted as "+7 (903)
        // 111-22-33"; the backend keys the same number as PHONE, "+79031112233".
        login.field(TextDataModelName.CLIENT_PHONE).editView.setText("9031112233")
        assertEquals("+7 (903) 111-22-33", login.field(TextDataModelName.CLIENT_PHONE).editView.text.toString())
        login.field(TextDataModelName.CLIENT_CAPTCHA).editView.setText("x7k2")
        login.click(R.id.loginButton)

        // a new phone is asked for its name, birthday and gender before a code is sent
        waitFor { activity.currentFragment is AuthCodeFragment }
        val code = activity.currentFragment as AuthCodeFragment
        // A new phone has no code yet, because the name, birthday and gender are asked for first.
        assertNull(backend.auth.codeFor(PHONE))
        code.field(TextDataModelName.CLIENT_NAME).editView.setText("Ivan")
        // The birthday field opens an AlertDialog with date wheels; idle() lets it show before
        // ShadowDialog.getLatestDialog() is read.
        code.field(TextDataModelName.CLIENT_BIRTHDAY).performClick()
        idle()
        // the month wheel holds the twelve months, no blank 13th
        val months = ShadowDialog.getLatestDialog().findViewById<WheelPicker>(R.id.customDateTimeMonth)
        months.setSelectedItemPosition(0, false)
        // Position 12 is one past the last month index, 11, so this call is expected to leave the
        // wheel on 0.
        months.setSelectedItemPosition(12, false)
        assertEquals(0, months.currentItemPosition)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        code.field(TextDataModelName.CLIENT_GENDER).performClick()
        idle()
        // The gender choice comes up as a DialogFragment tagged "BottomDialog". Its position 1 is
        // expected to read "Female" in the form and to reach the backend as "woman".
        val picker = activity.supportFragmentManager.findFragmentByTag("BottomDialog") as DialogFragment
        picker.dialog!!.findViewById<WheelPicker>(R.id.bottomPickerPicker).setSelectedItemPosition(1, false)
        picker.dialog!!.findViewById<View>(R.id.bottomPickerDone).performClick()
        idle()
        assertEquals("Female", code.field(TextDataModelName.CLIENT_GENDER).getTextValue())
        code.click(R.id.registrationButton)

        // Both conditions are needed: the backend must have issued the code, and the pin container
        // must be shown, before typing into the pin view has any effect.
        waitFor { backend.auth.codeFor(PHONE) != null && code.view!!.findViewById<View>(R.id.registrationPinContainer).isShown }
        // Entering the full code is enough to submit it; no button is clicked, and the next wait
        // is for UserFragment.
        code.view!!.findViewById<PinEntryEditText>(R.id.registrationPinView).setText(backend.auth.codeFor(PHONE))

        waitFor { activity.currentFragment is UserFragment }
        assertTrue(CacheManager.isAuthorized())
        assertTrue(OrderPreferences.isLoggedIn())
        assertEquals("Ivan", CacheManager.client!!.name)
        assertTrue(activity.findViewById<View>(R.id.main_activity_bottom_bar).isShown)
        // The session id saved in CacheManager is used to look up the client the backend
        // registered; the !! fails the test if none matches.
        val client = backend.auth.clientOf(CacheManager.sessionId)!!
        assertEquals("woman", client.get("gender").asString)
        // Only the yyyy-MM-dd shape is checked, because the day and year wheels were left where
        // the dialog opened them.
        assertTrue(client.get("date_of_birth").asString.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
    }

    @Test
    fun wrongCodeIsRefusedAndTheRightOneLogsTheKnownClientIn() {
        val login = activity.currentFragment as LoginFragment
        login.field(TextDataModelName.CLIENT_PHONE).editView.setText("+79161234567")
        login.field(TextDataModelName.CLIENT_CAPTCHA).editView.setText("x7k2")
        login.click(R.id.loginButton)

        // a known client goes straight to the code, which came by call
        waitFor { activity.currentFragment is AuthCodeFragment }
        val code = activity.currentFragment as AuthCodeFragment
        // KNOWN_PHONE is the same number typed above with its country code. The backend already
        // knows it as "Anna", so no registration fields come first and a code exists right away.
        val sent = backend.auth.codeFor(KNOWN_PHONE)!!
        assertTrue(code.text(R.id.registrationCodeSms).contains("calls you"))
        assertEquals("+7 (916) 123-45-67", code.text(R.id.registrationPhone))
        val pin = code.view!!.findViewById<PinEntryEditText>(R.id.registrationPinView)
        // Picks a six-digit code that can never equal the sent one: "111111" when the sent code is
        // "000000", otherwise "000000".
        pin.setText(if (sent == "000000") "111111" else "000000")
        // Rejection is reported by a dialog, so the test waits for it before reading its message.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Wrong code", dialogMessage())
        assertFalse(CacheManager.isAuthorized())

        // The right code goes into the same pin view, without leaving the screen.
        pin.setText(sent)
        waitFor { CacheManager.isAuthorized() }
        assertEquals("Anna", CacheManager.client!!.name)
    }

    @Test
    fun codeIsSentAgainOnlyAfterTheTimerFirstByCallThenBySms() {
        val login = activity.currentFragment as LoginFragment
        login.field(TextDataModelName.CLIENT_PHONE).editView.setText("+79161234567")
        login.field(TextDataModelName.CLIENT_CAPTCHA).editView.setText("x7k2")
        login.click(R.id.loginButton)
        waitFor { activity.currentFragment is AuthCodeFragment }
        val code = activity.currentFragment as AuthCodeFragment
        // Kept so that later waits can tell a newly issued code from this one.
        val first = backend.auth.codeFor(KNOWN_PHONE)

        // within the minute the code is not sent again
        assertFalse(code.view!!.findViewById<View>(R.id.registrationSendCodeAgain).isEnabled)
        assertTrue(code.text(R.id.registrationSendCodeTimer).startsWith("Another call in"))
        // The button is disabled, but the click is still expected to produce a dialog with the
        // countdown, and the backend must keep the first code.
        code.click(R.id.registrationSendCodeAgain)
        idle()
        assertTrue(dialogMessage().startsWith("Another call in"))
        assertEquals(first, backend.auth.codeFor(KNOWN_PHONE))

        // after it, the second code comes by SMS and the next ones too
        CacheManager.setLastSendTime(System.currentTimeMillis() - 61_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(code.view!!.findViewById<View>(R.id.registrationSendCodeAgain).isEnabled)
        code.click(R.id.registrationSendCodeAgain)
        // A code different from the first one shows that the backend issued a new one.
        waitFor { backend.auth.codeFor(KNOWN_PHONE) != first }
        idle()
        // After the first resend, the button and timer switch to SMS wording.
        assertEquals("Send the SMS again", code.text(R.id.registrationSendCodeAgain))
        assertTrue(code.text(R.id.registrationSendCodeTimer).startsWith("The SMS can be sent again in"))

        // Repeats the resend from the second code to show that later sends also go by SMS.
        val second = backend.auth.codeFor(KNOWN_PHONE)
        CacheManager.setLastSendTime(System.currentTimeMillis() - 61_000)
        code.click(R.id.registrationSendCodeAgain)
        waitFor { backend.auth.codeFor(KNOWN_PHONE) != second }
        idle()
        assertTrue(code.text(R.id.registrationCodeSms).startsWith("Enter the code from the SMS"))
        assertEquals("Send the code by SMS", code.text(R.id.registrationSendCodeAgain))
    }

    @Test
    fun wrongOrEmptyPhoneAndMissingCaptchaAreRefusedWithoutARequest() {
        val login = activity.currentFragment as LoginFragment
        login.field(TextDataModelName.CLIENT_CAPTCHA).editView.setText("x7k2")
        // With the phone left empty, the first check to fail names the Phone field.
        login.click(R.id.loginButton)
        idle()
        assertEquals("Phone: please fill it in", dialogMessage())

        // Six digits are too few for a full number, so the dialog asks for the whole phone.
        login.field(TextDataModelName.CLIENT_PHONE).editView.setText("903111")
        login.click(R.id.loginButton)
        idle()
        assertEquals("Enter the phone number in full", dialogMessage())

        login.field(TextDataModelName.CLIENT_PHONE).editView.setText("9031112233")
        // A full phone with a two-character captcha leaves only the captcha check failing.
        login.field(TextDataModelName.CLIENT_CAPTCHA).editView.setText("x7")
        login.click(R.id.loginButton)
        idle()
        assertEquals("Enter the characters from the picture", dialogMessage())
        // The pause and idle give any request that might have started time to reach the backend,
        // so the null below shows that none was made.
        Thread.sleep(300)
        idle()
        assertTrue(activity.currentFragment is LoginFragment)
        assertNull(backend.auth.codeFor(PHONE))
    }


    /**
     * Searches every TitleListView in the fragment's view tree and returns the input of the first
     * entry whose key has this model name. first throws if no row carries it.
     */
    private fun androidx.fragment.app.Fragment.field(model: TextDataModelName): TextInputView =
        view!!.titleLists().flatMap { it.views.entries }.first { it.key.modelName == model }.value.inputView

    /**
     * Depth-first; a TitleListView is returned whole and not searched further, and any other
     * non-group view adds nothing.
     */
    private fun View.titleLists(): List<TitleListView> = when (this) {
        is TitleListView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).titleLists() }
        else -> emptyList()
    }

    private fun androidx.fragment.app.Fragment.click(id: Int) {
        view!!.findViewById<View>(id).performClick()
    }

    private fun androidx.fragment.app.Fragment.text(id: Int): String = view!!.findViewById<TextView>(id).text.toString()

    /**
     * The latest dialog's android.R.id.message text; the !! throws if no dialog has been shown.
     */
    private fun dialogMessage(): String =
        ShadowDialog.getLatestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * PHONE is the number that the first and last tests type as "9031112233", in the form the
     * backend keys codes by.
     */
    private companion object {
        const val PHONE = "+79031112233"
        const val KNOWN_PHONE = "+79161234567"
    }
}
