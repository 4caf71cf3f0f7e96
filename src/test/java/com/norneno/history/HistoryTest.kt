/*
 * Drives the order-history screens of MainActivity against a local backend whose orders the tests
 * place, change and mark paid directly. Each test signs a client in on the backend and places
 * orders built from the backend's own menu. It then opens the history through openHistory and
 * waits for the RecyclerView, measuring and laying it out at 1080 by 1920 on every pass so that
 * rows become child views. Moves inside the activity go through getRouter with AppScreens screens.
 * Waits that depend on timed looper work use waitWithClock, the others use waitFor. One test
 * changes the default time zone, and @After restores it.
 */
package com.norneno.history

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.ApiConfig
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.feature.basket.ui.view.BasketFragment
import com.norneno.presentation.feature.history.location.OrderLocationMap
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.side.descendants
import com.norneno.presentation.feature.side.shownTexts
import com.norneno.presentation.feature.webpayment.ui.view.WebPaymentFragment
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import com.norneno.push.signIn
import com.norneno.startBackend
import com.norneno.waitFor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    /**
     * Captured when the instance is built, so stopBackend can restore the JVM's zone after a test
     * has changed it.
     */
    private val deviceZone = TimeZone.getDefault()

    @After
    fun stopBackend() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
        TimeZone.setDefault(deviceZone)
    }

    /**
     * Reads the id of the menu item at index from the backend's menu JSON, so the orders always
     * refer to foods the backend actually serves.
     */
    private fun food(index: Int): Int = backend.data.getAsJsonObject("menu").getAsJsonArray("items")[index].asJsonObject.get("id").asInt

    private fun firstFood(): Int = food(0)

    private fun openHistory(): MainActivity {
        // Runs before the activity is built so that it starts with a location already chosen.
        chooseLocation(11)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.ORDER_HISTORY)
        activityController = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activityController.get()
    }

    /** Like [waitFor], with the main looper's clock going forward (the courier is polled every 5 s). */
    private fun waitWithClock(condition: () -> Boolean) {
        // A longer deadline than waitFor's 10 s, since these conditions wait on timed polls.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Each pass moves the looper clock 250 ms ahead, so a 5 s poll comes due after about
            // 20 passes; the short real sleep gives the backend's thread time to answer.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    @Test
    fun placedOrdersShowInTheHistoryAndCancelChangesTheStatus() {
        // The UTC setting is undone in stopBackend from deviceZone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val client = backend.signIn("session-h")
        // place returns the created order's JSON; its id string is kept to change that order's
        // status later.
        val done = backend.orders.place(client, mapOf(firstFood() to 1), minutes = 30).get("id").asString
        backend.orders.setStatus(done, "delivered")
        val active = backend.orders.place(client, mapOf(firstFood() to 2), paymentId = "card", minutes = 30).get("id").asString

        val activity = openHistory()
        val list = { activity.findViewById<RecyclerView>(R.id.history_list) }
        // The row count only changes after measure and layout, so both calls are repeated on every
        // pass until both orders appear.
        waitFor { list()?.let { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920); it.childCount == 2 } == true }

        // The active order with its countdown first, then the delivered one with its status.
        assertEquals("Status: Accepted", list().getChildAt(0).findViewById<TextView>(R.id.history_item_time_status).text.toString())
        assertEquals("Delivered", list().getChildAt(1).findViewById<TextView>(R.id.history_item_status).text.toString())

        val orderedAt = list().getChildAt(0).findViewById<TextView>(R.id.history_item_time_date).text.toString()

        getRouter().navigateTo(AppScreens.orderHistoryDetailsScreen(active))
        waitFor { activity.findViewById<View>(R.id.history_details_cancel)?.visibility == View.VISIBLE }
        // on a device in UTC the list and the details both show the time in the city's zone
        val details = activity.currentFragment!!.requireView().let { view -> waitFor { "Date" in view.shownTexts() }; view.shownTexts() }
        // Only the last five characters of each text are compared, so the list and the details
        // must agree on the time at the end even if their date formats differ.
        assertEquals(orderedAt.takeLast(5), details[details.indexOf("Date") + 1].takeLast(5))
        activity.findViewById<View>(R.id.history_details_cancel).performClick()
        // Waiting on the backend's stored status proves that the cancel request reached the
        // backend, not just that the screen changed.
        waitFor { backend.orders.of(client).first { it.get("id").asString == active }.get("status_order").asString == "canceled" }
        waitFor { activity.findViewById<View>(R.id.history_details_reorder)?.visibility == View.VISIBLE }

        // Pay on an order waiting for its online payment opens the payment page of that order.
        val waiting = backend.orders.place(client, mapOf(firstFood() to 1), paymentId = "card", minutes = 30).get("id").asString
        // Replacing the details screen with a new history screen makes the list show all three
        // orders, including the one placed just above.
        getRouter().replaceScreen(AppScreens.orderHistoryScreen())
        waitFor { list()?.let { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920); it.childCount == 3 } == true }
        (0 until 3).map { list().getChildAt(it).findViewById<View>(R.id.history_item_pay_container) }.single { it.isShown }.performClick()
        waitWithClock { activity.currentFragment is WebPaymentFragment }
        // The payment fragment receives the order's id as its "orderId" argument.
        assertEquals(waiting, activity.currentFragment!!.requireArguments().getString("orderId"))
    }

    @Test
    fun repeatPutsTheOrderLinesBackIntoTheBasket() {
        val client = backend.signIn("session-r")
        // Worked lines: the first orders food 0 twice with parameter 2 and modifier 101 counted
        // twice; the second orders food 1 once with no size or modifiers.
        val lines = listOf("""{"id": ${food(0)}, "count": 2, "parameter_id": 2, "modifiers": [{"id": 101, "count": 2}]}""",
            """{"id": ${food(1)}, "count": 1}""").map { JsonParser.parseString(it).asJsonObject }
        val id = backend.orders.place(client, lines, minutes = 30).get("id").asString
        backend.orders.setStatus(id, "delivered")
        var branch: BranchDataResponse? = null
        // Takes the first district of the first city in the backend data.
        val district = backend.data.getAsJsonArray("cities")[0].asJsonObject.getAsJsonArray("districts")[0].asJsonObject.get("id").asInt
        // Stores that district's branch data in DataManager before the history opens.
        NorneNoController(App.getInstance()).execute(BranchDataRequest(district), ApiRequest<BranchDataResponse>().apply { onSuccess { branch = it } })
        waitFor { branch != null }

        val activity = openHistory()
        getRouter().navigateTo(AppScreens.orderHistoryDetailsScreen(id))
        waitFor { activity.findViewById<View>(R.id.history_details_reorder)?.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.history_details_reorder).performClick()

        val names = backend.data.getAsJsonObject("menu").getAsJsonArray("items").take(2).map { it.asJsonObject.get("name").asString }
        // The basket receives the lines in the order's order, with their counts.
        assertEquals(listOf(food(0) to 2, food(1) to 1), activity.basket.cartItems.map { it.food.id to it.count })
        // the line's size (4 pcs) and its modifier come back, not the food's current size
        assertEquals(listOf(2, 3), activity.basket.cartItems.map { it.parameterId })
        // The chosen size keeps the modifier count of 2 given in the first line.
        assertEquals(2, activity.basket.cartItems[0].chosenParameter.modifiersCount)
        // Passes only once the basket screen is current and its visible item names equal the first
        // two menu names, in the same order.
        waitWithClock {
            activity.currentFragment is BasketFragment && activity.findViewById<View?>(R.id.basket_recycler)?.descendants()
                ?.filter { it.id == R.id.basket_item_name && it.isShown }?.map { (it as TextView).text.toString() } == names
        }
    }

    @Test
    fun payInTheHistoryReportsWhereThePaymentPageGoesOn() {
        val client = backend.signIn("session-p")
        val id = backend.orders.place(client, mapOf(firstFood() to 1), paymentId = "card", minutes = 30).get("id").asString
        val activity = openHistory()
        // Two passes over the same order: the first replays the gateway redirect while the order
        // is unpaid, the second after the backend marks it paid. The dialog text must follow the
        // backend's state.
        for ((paid, message) in listOf(false to "The payment did not go through: the order waits for payment", true to "The order is paid")) {
            val list = { activity.findViewById<RecyclerView>(R.id.history_list) }
            waitFor { list()?.let { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920); it.childCount == 1 } == true }
            activity.findViewById<View>(R.id.history_item_pay_container).performClick()
            waitWithClock { activity.currentFragment is WebPaymentFragment }
            // The order is marked paid before the redirect is replayed, so the app's check that
            // follows sees it paid.
            if (paid) backend.orders.setPaid(id)

            // the gateway sends the page on to the order's success or fail address, which the web view watches for
            val web = activity.currentFragment!!.view as NorneNoWebView
            // Redirects are not followed, so the gateway's Location header can be read instead.
            val page = OkHttpClient.Builder().followRedirects(false).build()
                .newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).build()).execute()
            // Passes the redirect target to the web view's client as a page start, which is the
            // point where the app reacts.
            shadowOf(web).webViewClient.onPageStarted(web, page.header("Location")!!, null)
            waitWithClock { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(message, ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
            // Dismissing the dialog keeps the next pass's wait from matching this one while it is
            // still showing.
            ShadowDialog.getLatestDialog().dismiss()
        }
    }

    @Test
    fun theCourierMapFollowsThePositionTheStandInReports() {
        val client = backend.signIn("session-c")
        val id = backend.orders.place(client, mapOf(firstFood() to 1), minutes = 30).get("id").asString
        // The map container asserted below appears for this order once its status is in transit.
        backend.orders.setStatus(id, "in_transit")
        // Keyed by order id; the app reads this position each time it polls the courier.
        backend.courierPositions[id] = 55.75 to 37.61

        val activity = openHistory()
        val list = { activity.findViewById<RecyclerView>(R.id.history_list) }
        waitFor { list()?.let { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920); it.childCount == 1 } == true }
        val container = activity.findViewById<View>(R.id.history_item_location_map_container)
        assertEquals(View.VISIBLE, container.visibility)
        container.performClick()

        // The OrderLocationMap holds its MapView as its first child.
        val mapView = activity.findViewById<OrderLocationMap>(R.id.history_item_location_map).getChildAt(0) as MapView
        var map: GoogleMap? = null
        mapView.getMapAsync { map = it }
        waitWithClock { map?.cameraPosition?.target == LatLng(55.75, 37.61) }

        // The second position must reach the camera as well, which shows that polling goes on
        // after the first answer.
        backend.courierPositions[id] = 55.76 to 37.63
        waitWithClock { map?.cameraPosition?.target == LatLng(55.76, 37.63) }
    }

    @Test
    fun detailsThatCannotBeLoadedStopLoadingAndSayWhy() {
        val client = backend.signIn("session-d")
        val id = backend.orders.place(client, mapOf(firstFood() to 1), minutes = 30).get("id").asString
        val activity = openHistory()
        // Waits on the adapter's count rather than on laid-out rows, since only the arrival of the
        // list data matters here.
        waitFor { activity.findViewById<RecyclerView>(R.id.history_list)?.adapter?.itemCount == 1 }
        // From here on every request goes to loopback port 1, where a connection is expected to
        // fail.
        ApiConfig.baseUrl = "http://127.0.0.1:1/"
        getRouter().navigateTo(AppScreens.orderHistoryDetailsScreen(id))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // After the failed load, the progress view must be hidden rather than left spinning.
        assertFalse(activity.currentFragment!!.requireView().findViewById<View>(R.id.progress_view).isShown)
    }
}
