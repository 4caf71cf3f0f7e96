/*
 * Robolectric tests of the sales list and the notification list. Each test chooses district 11
 * through chooseLocation and then starts MainActivity. One test signs in first and passes an
 * intent naming the notification screen. The screen is reached by a drawer tap or by that intent,
 * and waitUntil holds until the fragment and its item views appear. cards and items collect the
 * item views of each list, and the expected notifications are computed from the pushes the backend
 * records.
 */
package com.norneno.presentation.feature.side

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.core.presentation.features.notification.ui.NotificationListFragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.notification.view.NotificationItemView
import com.norneno.presentation.feature.sale.ui.view.SaleFragment
import com.norneno.presentation.feature.sale.view.SalesItemView
import com.norneno.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SalesAndNotificationsTest {

    /**
     * A new backend for each test instance, stopped in tearDown after the activity is destroyed.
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
     * Builds the activity, with the given intent when one is passed, and runs setup(); location
     * and session must already be set.
     */
    private fun start(intent: Intent? = null) {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * Checks which offers district 11 lists and in what order, then that tapping a card expands
     * its description.
     */
    @Test
    fun salesShowTheVisibleOffersOfTheDistrictAndAnOfferExpands() {
        // Centre (11): "Courier deal" is hidden there by the backend, "Autumn set" has expired
        chooseLocation(11)
        start()
        activity.findViewById<View>(R.id.recycler_view_left_drawer).tapText("Sales")
        // Waits for cards as well, since the fragment being current does not show that its list
        // has items yet.
        waitUntil { activity.currentFragment is SaleFragment && cards().isNotEmpty() }

        assertEquals(listOf("Sushi day", "Free tea", "Welcome"), cards().map { it.findViewById<TextView>(R.id.sales_item_name).text.toString() })

        val card = cards().first()
        val description = card.findViewById<TextView>(R.id.sales_item_description)
        // A collapsed card's description has zero height; after the tap it grows, and waitUntil
        // lets the expansion run on the looper.
        assertEquals(0, description.height)
        card.findViewById<View>(R.id.sales_item_container).performClick()
        waitUntil { description.height > 0 }
        // Description and working-hours line are joined by a blank line.
        assertEquals("10% off all sushi\n\nWorks: all day", description.text.toString())
    }

    /**
     * Signed in, the app opened from a push intent lists the pushes to this client and to
     * everyone, newest first.
     */
    @Test
    fun notificationsShowThePushesTheStandInSentToTheClientNewestFirst() {
        chooseLocation(11)
        signIn(backend, "+79161234567")
        // a tapped push opens the app on its screen
        start(Intent(App.getInstance(), MainActivity::class.java).putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.NOTIFICATION))
        // The extra opens the notification list directly; items are awaited too, as they fill
        // after the fragment appears.
        waitUntil { activity.currentFragment is NotificationListFragment && items().isNotEmpty() }

        // pushes to everyone and to Anna (client 1), not those to another client; untitled ones show the message as title
        val expected = backend.sentPushes
            .filter { it.get("client_id").isJsonNull || it.get("client_id").asString == "1" }
            .sortedByDescending { it.get("date").asString }
            .map { if (it.get("title").isJsonNull) it.get("message").asString else it.get("title").asString }
        // The dates are ordered by comparing their strings as text; each item's title view must
        // show exactly one non-blank text, compared in screen order.
        assertEquals(expected, items().map { it.findViewById<View>(R.id.item_notification_title).shownTexts().single() })
        // Fixes the count, so a filter that matched nothing could not pass by comparing two empty
        // lists.
        assertEquals(3, expected.size)
        assertTrue(items().first().findViewById<View>(R.id.item_notification_text).visibility == View.GONE)
    }

    /**
     * Without a session only the push to everyone appears.
     */
    @Test
    fun signedOutNotificationsShowThePushesToEveryone() {
        chooseLocation(11)
        start()
        activity.findViewById<View>(R.id.recycler_view_left_drawer).tapText("Notifications")
        waitUntil { activity.currentFragment is NotificationListFragment && items().isNotEmpty() }

        assertEquals(listOf("New rolls"), items().map { it.findViewById<View>(R.id.item_notification_title).shownTexts().single() })
    }

    /**
     * Collects the item views found among sale_list's descendants, in layout order.
     */
    private fun cards() = activity.findViewById<View>(R.id.sale_list).descendants().filterIsInstance<SalesItemView>()

    private fun items() = activity.findViewById<View>(R.id.notification_list).descendants().filterIsInstance<NotificationItemView>()
}
