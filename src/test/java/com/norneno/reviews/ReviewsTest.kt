/*
 * Tests for the reviews screen, opened by starting MainActivity with REVIEWS in EXTRA_TYPE_ITEM
 * while a signIn session is active. reviewTexts measures and lays out the list by hand and waits
 * for an exact card count, which is how the tests wait for pages and filter changes. The tests
 * cover writing a review from an order's details with a gallery photo, switching the filter
 * between all reviews (paged) and the client's own, and refusing an empty text.
 */
package com.norneno.reviews

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.cache.CacheManager
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.feature.feedback.view.FeedBackItemView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.side.loadBranchData
import com.norneno.presentation.feature.side.waitUntil
import com.norneno.push.signIn
import com.norneno.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReviewsTest {

    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>

    @After
    fun stopBackend() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    /**
     * The id of the first menu item in the backend's data, used for orders.
     */
    private fun firstFood(): Int = backend.data.getAsJsonObject("menu").getAsJsonArray("items")[0].asJsonObject.get("id").asInt

    private fun openReviews(): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.REVIEWS)
        activityController = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activityController.get()
    }

    /** The texts of the review cards shown, once the list has laid out [count] of them. */
    private fun Activity.reviewTexts(count: Int): List<String> {
        // The list is looked up again on each call, because the screen on top can change while the
        // test waits.
        val list = { screen().findViewById<RecyclerView>(R.id.list_feedback) }
        // Measured and laid out 1080 wide and 16384 (1 shl 14) tall, so the cards can be attached
        // as children before they are counted.
        val cards = {
            list().measure(1080, 1 shl 14)
            list().layout(0, 0, 1080, 1 shl 14)
            (0 until list().childCount).map { list().getChildAt(it) }.filterIsInstance<FeedBackItemView>()
        }
        // Waits for an exact count, so a page still loading or a stale filter keeps waiting.
        waitUntil { list() != null && cards().size == count }
        // orEmpty turns a null text into "".
        return cards().map { it.findViewById<IconDateTextView>(R.id.item_feedback_text).text.orEmpty() }
    }

    /** The view of the screen on top (the reviews opened from the order details lie over the first ones). */
    private fun Activity.screen(): View = (this as MainActivity).currentFragment?.view ?: window.decorView

    /**
     * The first toolbar item switches the list between all reviews and the client's own.
     */
    private fun Activity.toggleFilter() =
        screen().findViewById<ViewGroup>(R.id.toolbarContainer).getChildAt(0).performClick()

    /**
     * takeIf(isShowing) ignores dialogs that are already dismissed, so an earlier dialog cannot
     * satisfy a wait.
     */
    private fun dialogMessage() =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun reviewWrittenAboutTheOrderHandedOverShowsUnderMine() {
        // Two delivered orders. The older one, placed first, is the one opened from its details.
        val client = backend.signIn("session-r")
        val older = backend.orders.place(client, mapOf(firstFood() to 1)).get("id").asString
        backend.orders.setStatus(older, "delivered")
        backend.orders.place(client, mapOf(firstFood() to 2)).get("id").asString.let { backend.orders.setStatus(it, "delivered") }

        chooseLocation(11)
        loadBranchData()
        val activity = openReviews()
        // The first page of 10 is awaited before the order details are pushed over the list.
        activity.reviewTexts(10)
        getRouter().navigateTo(AppScreens.orderHistoryDetailsScreen(older))
        waitUntil { activity.findViewById<View>(R.id.history_details_write_feedback)?.isShown == true }
        activity.findViewById<View>(R.id.history_details_write_feedback).performClick()

        // The card opens on the order handed over by the order details (not the newest one).
        val form = { activity.findViewById<View>(R.id.item_send_feedback_container) }
        waitUntil { form()?.visibility == View.VISIBLE && activity.findViewById<TextView>(R.id.item_send_feedback_select_order).text.contains("#$older") }
        // A photo picked from the gallery goes with it.
        activity.findViewById<View>(R.id.item_send_feedback_image).performClick()
        // The image button starts an ACTION_GET_CONTENT pick. The result is delivered to the same
        // request intent.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The bytes 1, 2, 3 encode in base64 as "AQID", the payload checked in the sent image
        // below.
        val photo = File(activity.cacheDir, "gallery.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        activity.findViewById<EditText>(R.id.item_send_feedback_text).setText("Rolls were great")
        activity.findViewById<View>(R.id.item_send_feedback_positive).performClick()
        activity.findViewById<View>(R.id.item_send_feedback_send).performClick()

        waitUntil { dialogMessage()?.startsWith("Thank you") == true }
        // The new review comes first in the backend's list.
        val sent = backend.reviews.all.first()
        assertEquals(older, sent.get("order_id").asString)
        assertEquals("positive", sent.get("status").asString)
        assertEquals("data:image/jpeg;base64,AQID", sent.get("image").asString)

        activity.toggleFilter()
        assertEquals(listOf("Rolls were great"), activity.reviewTexts(1))
        // On the client's own card the status field shows the client's name, and the photo is
        // shown.
        assertEquals("Anna", activity.screen().findViewById<IconDateTextView>(R.id.item_feedback_status).text)
        assertEquals(View.VISIBLE, activity.screen().findViewById<View>(R.id.item_feedback_image).visibility)
    }

    @Test
    fun theFilterSwitchesBetweenAllPagedAndMine() {
        val client = backend.signIn("session-f")
        // A negative review the client owns, which the all-reviews list leaves out.
        backend.reviews.add(backend.auth.clientOf(CacheManager.sessionId)!!, "Not published yet", "negative", null, null)

        chooseLocation(11)
        val activity = openReviews()
        val firstPage = activity.reviewTexts(10)
        // The first page has 10 cards. Asking for 12 then waits for the second page.
        assertEquals("Every Friday with NorneNo.", firstPage.first())
        assertTrue("Not published yet" !in firstPage)
        // Showing the last review asks for the next page: the 12 published ones in all.
        assertEquals("The Philadelphia roll was fresh and generous.", activity.reviewTexts(12).last())

        activity.toggleFilter()
        assertEquals(listOf("Not published yet"), activity.reviewTexts(1))
        // The filter also switches the toolbar title, to "My reviews" and back to "Reviews".
        assertEquals("My reviews", activity.findViewById<TextView>(R.id.toolbarTitle).text.toString())

        activity.toggleFilter()
        activity.reviewTexts(12)
        assertEquals("Reviews", activity.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals(client, backend.reviews.all.single { it.get("text").asString == "Not published yet" }.get("client_id").asString)
    }

    @Test
    fun anEmptyTextIsRefused() {
        val client = backend.signIn("session-e")
        backend.orders.place(client, mapOf(firstFood() to 1)).get("id").asString.let { backend.orders.setStatus(it, "delivered") }
        chooseLocation(11)
        val activity = openReviews()
        activity.reviewTexts(10)

        // Opens the write form. A text of only spaces counts as empty.
        activity.findViewById<View>(R.id.item_write_feedback_container).performClick()
        activity.findViewById<EditText>(R.id.item_send_feedback_text).setText("   ")
        activity.findViewById<View>(R.id.item_send_feedback_negative).performClick()
        activity.findViewById<View>(R.id.item_send_feedback_send).performClick()

        waitUntil { dialogMessage() == "Write the text of your review" }
        // The backend still holds the 12 reviews it had, so nothing was sent, and the form stays
        // open.
        assertEquals(12, backend.reviews.all.size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.item_send_feedback_container).visibility)
    }
}
