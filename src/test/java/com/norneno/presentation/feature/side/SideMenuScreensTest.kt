/*
 * Robolectric tests of screens reached from the side drawer and the bottom bar: the More list, the
 * drawer's set of items, vacancies with the candidate form, and a candidate answer that arrives
 * after the form has gone. Each test sets up state with chooseLocation, loadBranchData and signIn
 * before building MainActivity. It then moves by tapping shown texts and waits with waitUntil for
 * the current fragment to change. screen, status and field read views of whatever fragment is
 * current, so they hold only after the matching wait, and the backend records the candidate forms
 * it receives for the tests to inspect.
 */
package com.norneno.presentation.feature.side

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.presentation.features.login.ui.LoginFragment
import app.core.presentation.features.candidate.ui.NewCandidateFragment
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.additional.view.AdditionalFragment
import com.norneno.presentation.feature.basket.ui.view.BasketFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.sale.ui.view.SaleFragment
import com.norneno.presentation.feature.user.ui.profile.UserFragment
import com.norneno.presentation.feature.vacancies.ui.details.VacancyDetailsFragment
import com.norneno.presentation.feature.vacancies.ui.list.VacanciesFragment
import com.norneno.startBackend
import core.common.ui.list.menu.adapter.MenuAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SideMenuScreensTest {

    /**
     * A new backend for each test instance, stopped in tearDown.
     */
    private val backend = startBackend()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity: MainActivity
        get() = controller.get()

    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        backend.stop()
    }

    /**
     * Signed in, the More tab lists the drawer entries the bottom bar does not show, in this
     * order, and tapping one opens it.
     */
    @Test
    fun moreListsTheDrawerItemsTheBottomBarLacksAndOpensThem() {
        chooseLocation(11)
        loadBranchData()
        signIn(backend, "+79161234567")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // tapText matches only shown texts, so the bottom bar must be shown before it is tapped.
        waitUntil { activity.findViewById<View>(R.id.main_activity_bottom_bar).isShown }

        activity.findViewById<View>(R.id.main_activity_bottom_bar).tapText("More")
        waitUntil { activity.currentFragment is AdditionalFragment }
        val list = activity.findViewById<View>(R.id.additional_list)
        // The list fills after the fragment is current, so its texts are awaited separately.
        waitUntil { list.shownTexts().isNotEmpty() }
        assertEquals(
            listOf("Notifications", "Reviews", "Chat", "Vacancies", "About us", "About the app", "Call us", "Change location"),
            list.shownTexts()
        )

        list.tapText("Vacancies")
        waitUntil { activity.currentFragment is VacanciesFragment }
    }

    /**
     * After logout the drawer holds every item but Profile; after Basket and then Sales it holds
     * every item but Sales, so the left-out item follows the current screen.
     */
    @Test
    fun theDrawerHoldsEveryItemButTheCurrentScreensAfterLogoutAndTwoScreens() {
        chooseLocation(11)
        loadBranchData()
        signIn(backend, "+79161234567")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.findViewById<View>(R.id.main_activity_bottom_bar).tapText("Profile")
        waitUntil { activity.currentFragment is UserFragment }
        // userButton on the profile screen signs out, which leads to the login screen.
        activity.findViewById<View>(R.id.userButton).performClick()
        waitUntil { activity.currentFragment is LoginFragment }
        assertEquals(everyItemBut(MenuTypeItem.PROFILE), drawerItems())

        val drawer = activity.findViewById<View>(R.id.recycler_view_left_drawer)
        drawer.tapText("Basket")
        waitUntil { activity.currentFragment is BasketFragment }
        drawer.tapText("Sales")
        waitUntil { activity.currentFragment is SaleFragment }
        assertEquals(everyItemBut(MenuTypeItem.SALE), drawerItems())
    }

    /**
     * Reads the item types straight from the drawer's adapter, rows not laid out included.
     */
    private fun drawerItems() =
        (activity.findViewById<RecyclerView>(R.id.recycler_view_left_drawer).adapter as MenuAdapter).items.map { it.type }

    /**
     * List minus one element removes its first occurrence, so the result keeps 13 of these 14
     * types in this order.
     */
    private fun everyItemBut(current: MenuTypeItem) = listOf(
        MenuTypeItem.HEADER, MenuTypeItem.MENU, MenuTypeItem.PROFILE, MenuTypeItem.ORDER_HISTORY, MenuTypeItem.BASKET,
        MenuTypeItem.SALE, MenuTypeItem.NOTIFICATION, MenuTypeItem.REVIEWS, MenuTypeItem.CHAT, MenuTypeItem.VACANCY,
        MenuTypeItem.ABOUT, MenuTypeItem.ABOUT_APP, MenuTypeItem.CALL, MenuTypeItem.LOCATION
    ) - current

    /**
     * Without a session: the vacancies of district 11's city, one vacancy's details, then the form
     * sent first with name and phone empty and then filled in.
     */
    @Test
    fun candidatesFormNamesEmptyRequiredFieldsThenReachesTheStandIn() {
        chooseLocation(11)
        loadBranchData()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.findViewById<View>(R.id.recycler_view_left_drawer).tapText("Vacancies")
        waitUntil { activity.currentFragment is VacanciesFragment && screen().shownTexts().contains("Sushi chef") }
        // the vacancies of the chosen city only
        assertTrue("Cashier" !in screen().shownTexts())

        screen().tapText("Sushi chef")
        waitUntil { activity.currentFragment is VacancyDetailsFragment && screen().findViewById<View>(R.id.vacancy_details_apply).isShown }
        assertTrue(screen().shownTexts().containsAll(listOf("Reason", "New kitchen", "Salary", "from 60 000 roubles")))

        screen().findViewById<View>(R.id.vacancy_details_apply).performClick()
        waitUntil { activity.currentFragment is NewCandidateFragment }
        // Only the message is filled, so sending must be refused with the missing fields listed
        // and nothing reaching the backend.
        field(TextDataModelName.CANDIDATE_MESSAGE).editView.setText("I worked two years at a sushi bar")
        screen().findViewById<View>(R.id.candidate_send).performClick()
        waitUntil { screen().findViewById<View>(R.id.candidate_status).isShown }
        assertEquals("Fill in: Name, Phone", status())
        assertTrue(backend.candidates.received.isEmpty())

        field(TextDataModelName.CANDIDATE_NAME).editView.setText("Oleg")
        // Entered without a country prefix; the assertion below expects the form to carry +7
        // before it.
        field(TextDataModelName.CANDIDATE_PHONE).editView.setText("9035556677")
        screen().findViewById<View>(R.id.candidate_send).performClick()
        // Both must hold before the asserts: the backend has recorded the form and the status has
        // moved on from the error text.
        waitUntil { backend.candidates.received.isNotEmpty() && status() != "Fill in: Name, Phone" }

        val form = backend.candidates.received.single()
        assertEquals("1", form.get("vacancy_id").asString)
        assertEquals("Oleg", form.get("name").asString)
        assertEquals("+79035556677", form.get("phone").asString)
        assertEquals("I worked two years at a sushi bar", form.get("message").asString)
        assertEquals("Thank you! Your answer was sent, we will call you.", status())
    }

    /**
     * The form opens straight from the router for vacancy 1 with no branch data loaded; the test
     * passes only if the late answer raises nothing and the form stays gone.
     */
    @Test
    fun aCandidatesAnswerArrivingAfterTheFormClosedIsDropped() {
        chooseLocation(11)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        getRouter().navigateTo(AppScreens.newCandidateScreen("1"))
        waitUntil { activity.currentFragment is NewCandidateFragment }
        field(TextDataModelName.CANDIDATE_NAME).editView.setText("Oleg")
        field(TextDataModelName.CANDIDATE_PHONE).editView.setText("9035556677")
        // back is under way (the form leaves on the looper's next turn) when send is tapped: the answer finds it gone
        getRouter().back()
        // runOneTask runs a single queued task, not the whole queue, so screen() below still finds
        // the form's view.
        shadowOf(Looper.getMainLooper()).runOneTask()
        screen().findViewById<View>(R.id.candidate_send).performClick()
        waitUntil { backend.candidates.received.isNotEmpty() }
        // The backend records the form before the answer reaches the app, so the looper is turned
        // fifty times with 10 ms sleeps, about half a second, to deliver it.
        repeat(50) { Thread.sleep(10); ShadowLooper.idleMainLooper() }
        assertTrue(activity.currentFragment !is NewCandidateFragment)
    }

    /**
     * Throws when no fragment is current or when it has no view.
     */
    private fun screen(): View = activity.currentFragment!!.requireView()

    private fun status() = screen().findViewById<android.widget.TextView>(R.id.candidate_status).text.toString()

    /**
     * The input of the field whose key has this model name; single fails when none or several
     * match.
     */
    private fun field(model: TextDataModelName): TextInputView =
        screen().findViewById<TitleListView>(R.id.candidate_fields).views.entries.single { it.key.modelName == model }.value.inputView
}
