/*
 * Fills in and sends the order form shown by ProcessOrderFragment, then checks what the backend
 * from startBackend received, looked up by the client id that backend.signIn returns. setUp
 * chooses the only country and city and their first district for delivery, loads the branch data,
 * signs in, and builds MainActivity. It then puts three lines into activity.basket, opens the
 * order screen with a total of 1000.0 and types the sender name and phone that every test needs.
 * Tests fill fields found by TextDataModelName, pick values from the "BottomDialog" wheel or the
 * date-time dialog, press send and read backend.orders.of(client).
 */
package com.norneno.presentation.feature.checkout

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.data.prefs.BranchPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.calculator.BasketCalculator
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.wheelPicker.TimeWheelPicker
import com.norneno.presentation.base.view.wheelPicker.WheelPicker
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.personalinfo.view.DateTimePickerView
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.processorder.ui.view.ProcessOrderFragment
import com.norneno.presentation.feature.webpayment.ui.view.WebPaymentFragment
import com.norneno.presentation.utils.AppExecutors
import com.norneno.push.signIn
import app.core.utils.getRouter
import com.norneno.startBackend
import com.norneno.waitFor
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.format.DateFormatter
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    /**
     * A new backend for each test instance, stopped in tearDown.
     */
    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    private val activity: MainActivity
        get() = activityController.get()
    /**
     * The id that backend.signIn returns; it keys the orders the backend stored for this client.
     */
    private lateinit var client: String

    @Before
    fun setUp() {
        val controller = NorneNoController(App.getInstance())
        UpdateDataService(controller, AppExecutors()).updateLocations()
        // The locations load asynchronously, so setUp waits for DataManager to hold them.
        waitFor { DataManager.getLocations() != null }
        // single() requires exactly one country, and below, exactly one city.
        val country = DataManager.getLocations()!!.countries!!.single()
        BranchPreferences.country = country
        BranchPreferences.city = country.cityList!!.single()
        BranchPreferences.district = BranchPreferences.city!!.districts!!.first()
        BranchPreferences.pickupMode = PickupMode.DELIVERY
        BranchPreferences.save()
        var loaded: BranchDataResponse? = null
        // Fills DataManager's branch data, which the foods below are taken from.
        controller.execute(BranchDataRequest(BranchPreferences.district!!.id),
            ApiRequest<BranchDataResponse>().apply { onSuccess { loaded = it } })
        waitFor { loaded != null }
        // Signed in before the activity is built.
        client = backend.signIn("session-checkout")
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val foods = DataManager.getBranchData()!!.getItems()!!
        // as the food card's "+" does: one of the first food, one of its second size with two of a modifier, two of the second
        foods[0].incParameterCount()
        // One unit of the first food, in the size it starts with.
        activity.basket.addFood(foods[0])
        // Selects the food's second size, so the next addFood makes a separate line.
        foods[0].chosenParameterPosition = 1
        foods[0].incParameterCount()
        // Sets two of the first modifier in that size's first modifier group; the order's second
        // item later carries this count of 2.
        foods[0].chosenParameter.categoryModifiers!![0].modifiers!![0].setFoodCount(2)
        activity.basket.addFood(foods[0])
        foods[1].incParameterCount()
        foods[1].incParameterCount()
        // Two increments, so the second food goes in as one line of 2.
        activity.basket.addFood(foods[1])
        // 1000.0 becomes the screen's "totalSum" argument, which the pickup test later reads to
        // tell screens apart.
        getRouter().navigateTo(AppScreens.processOrderScreen(1000.0))
        waitFor { activity.currentFragment is ProcessOrderFragment }
        // Lets the form finish building before its fields are looked up.
        idle()
        field(TextDataModelName.SENDER_NAME).editView.setText("Anna")
        field(TextDataModelName.SENDER_PHONE).editView.setText("9161234567")
    }

    @After
    fun tearDown() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun cashDeliveryOrderReachesTheStandInWithItsAddressAndEmptiesTheBasket() {
        field(TextDataModelName.STREET).editView.setText("Lenina")
        field(TextDataModelName.HOUSE).editView.setText("5")
        field(TextDataModelName.COMMENT).editView.setText("Ring twice")
        // Taken before sending, because a successful order empties the basket.
        val sum = BasketCalculator.calculateSum(activity.basket)
        send()

        waitFor { backend.orders.of(client).isNotEmpty() }
        // single() also checks that exactly one order arrived.
        val order = backend.orders.of(client).single()
        // Delivery orders arrive as "courier".
        assertEquals("courier", order.get("delivery_method").asString)
        assertEquals("Anna", order.getAsJsonObject("fields").get("sender_name").asString)
        val fields = order.getAsJsonObject("fields")
        assertEquals("Lenina", fields.get("street").asString)
        assertEquals("5", fields.get("house").asString)
        assertEquals("Ring twice", fields.get("comment").asString)
        val items = order.getAsJsonObject("cart").getAsJsonArray("items").map { it.asJsonObject }
        // Counts in the order the lines were added: 1, 1 and 2.
        assertEquals(listOf(1, 1, 2), items.map { it.get("count").asInt })
        // two sizes of one roll stay two lines, each priced by its size and modifiers as the basket priced it
        assertEquals(listOf(1, 2, 3), items.map { it.get("parameter_id").asInt })
        assertEquals(2, items[1].getAsJsonArray("modifiers")[0].asJsonObject.get("count").asInt)
        // The backend's total must match the basket calculation to within 0.001.
        assertEquals(sum, order.get("total").asDouble, 0.001)
        // A cash order arrives with payment status "no".
        assertEquals("no", order.getAsJsonObject("payment").get("status").asString)
        waitFor { activity.basket.isCartEmpty }
        waitFor { activity.currentFragment !is ProcessOrderFragment }
        // The confirmation names the order number that the backend assigned.
        assertEquals("Order No. ${order.get("number").asString} is accepted", dialogMessage())
    }

    @Test
    fun aSavedAddressChosenFillsTheAddressAndTheOrderCarriesIt() {
        // The saved-address field is shown only once the saved addresses have loaded, so the test
        // waits for it.
        waitFor { field(TextDataModelName.SELECT_ADDRESS).isShown }
        choose(TextDataModelName.SELECT_ADDRESS, 0)
        // Picking the first saved address fills in the street, house and apartment fields.
        assertEquals(listOf("Lenina", "5", "12"), listOf(TextDataModelName.STREET, TextDataModelName.HOUSE, TextDataModelName.APARTMENT)
            .map { field(it).getTextValue() })
        send()

        waitFor { backend.orders.of(client).isNotEmpty() }
        val fields = backend.orders.of(client).single().getAsJsonObject("fields")
        assertEquals(listOf("Lenina", "5", "12"), listOf("street", "house", "apartment").map { fields.get(it).asString })
    }

    @Test
    fun theEarliestTimeTodayIsAcceptedOnADeviceInUtc() {
        val deviceZone = TimeZone.getDefault()
        // The device zone is switched to UTC; the finally block restores it so that later tests
        // keep the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            field(TextDataModelName.STREET).editView.setText("Lenina")
            field(TextDataModelName.HOUSE).editView.setText("5")
            field(TextDataModelName.PRE_ORDER_DELIVER_TO).performClick()
            idle()
            // the wheels start on the earliest time, in the city's zone (Europe/Moscow)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.personal_info_date_time_apply).performClick()
            idle()
            send()
            // The test passes only if the order with that earliest time is accepted and reaches
            // the backend; otherwise waitFor times out.
            waitFor { backend.orders.of(client).isNotEmpty() }
        } finally {
            TimeZone.setDefault(deviceZone)
        }
    }

    @Test
    fun theWheelsKeepTheNextMorningOfAnEveningStartAndTheRestOfTheDayForEqualBounds() {
        // Tomorrow at 22:00 in CalendarProvider's calendar.
        val evening = CalendarProvider.now().apply {
            add(java.util.Calendar.DAY_OF_MONTH, 1)
            set(java.util.Calendar.HOUR_OF_DAY, 22)
            set(java.util.Calendar.MINUTE, 0)
        }
        // Eight hours later, at 06:00 the following day.
        val morning = CalendarProvider.now().apply { timeInMillis = evening.timeInMillis + 8 * 3_600_000L }
        // Bound from evening to morning, with no preset value and an empty callback.
        val overnight = DateTimePickerView(activity).apply { bind(evening.timeInMillis, morning.timeInMillis, null) {} }
        val dates = overnight.findViewById<DateWheelPicker>(R.id.personal_info_date_wheel_picker)
        dates.setSelectedItemPosition(1, false)
        // Position 1 on the date wheel is the second day, the one the morning falls on.
        assertEquals(morning.get(java.util.Calendar.DAY_OF_MONTH), dates.date?.day)
        val sameTime = DateTimePickerView(activity).apply { bind(evening.timeInMillis, evening.timeInMillis, null) {} }
        val time = sameTime.findViewById<TimeWheelPicker>(R.id.personal_info_time_wheel_picker).time
        // With equal bounds, the time wheel is expected to start at 22:05.
        assertEquals(22 to 5, time?.hour to time?.minute)
    }

    @Test
    fun emptyRequiredAddressFieldIsNamedAndNothingIsSent() {
        field(TextDataModelName.STREET).editView.setText("Lenina")
        send()
        // Street is filled but House is empty, so the message names House.
        assertEquals("House: please fill it in", dialogMessage())
        // The pause and idle give a request time to reach the backend, so the empty list below
        // shows that none was sent.
        Thread.sleep(300)
        idle()
        assertTrue(backend.orders.of(client).isEmpty())
        assertFalse(activity.basket.isCartEmpty)
    }

    @Test
    fun pickupOrderForTomorrowReachesTheStandInWithItsPointAndTime() {
        // the point chosen in the menu's switch is where the form starts
        BranchPreferences.pickupAddress = BranchPreferences.city!!.pickupAddresses!![0]
        BranchPreferences.pickupMode = PickupMode.PICKUP
        // 999.0 differs from setUp's 1000.0, so the wait below can tell the new fragment from the
        // old one.
        getRouter().replaceScreen(AppScreens.processOrderScreen(999.0))
        waitFor { activity.currentFragment?.requireArguments()?.getDouble("totalSum") == 999.0 }
        idle()
        // The replaced form is a new view, so the sender fields are typed again.
        field(TextDataModelName.SENDER_NAME).editView.setText("Anna")
        field(TextDataModelName.SENDER_PHONE).editView.setText("9161234567")
        // A pickup form has no house field.
        assertFalse(field(TextDataModelName.HOUSE).isShown)
        field(TextDataModelName.PRE_ORDER_PREPARE_FOR).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // as a scroll of the date wheel ends on its second day
        val dates = dialog.findViewById<DateWheelPicker>(R.id.personal_info_date_wheel_picker)!!
        dates.setSelectedItemPosition(1, false)
        // Calls the wheel's selection callback directly with position 1, as the end of a scroll
        // would.
        dates.onItemSelected(dates, Any(), 1)
        idle()
        // Picks the third time slot on that second day.
        dialog.findViewById<TimeWheelPicker>(R.id.personal_info_time_wheel_picker)!!.setSelectedItemPosition(2, false)
        idle()
        dialog.findViewById<View>(R.id.personal_info_date_time_apply)!!.performClick()
        idle()
        val tomorrow = CalendarProvider.now().apply { add(java.util.Calendar.DAY_OF_MONTH, 1) }
        val day = DateFormatter("dd.MM.yyyy", java.util.Locale.US).format(tomorrow.time)
        val shown = field(TextDataModelName.PRE_ORDER_PREPARE_FOR).getTextValue()
        // On failure the assertion message shows the text the field actually holds.
        assertTrue(shown, shown.startsWith(day))
        send()

        waitFor { backend.orders.of(client).isNotEmpty() }
        val order = backend.orders.of(client).single()
        assertEquals("pickup", order.get("delivery_method").asString)
        // The pickup id is expected to be that of pickupAddresses[0], chosen at the start of this
        // test.
        assertEquals(21, order.getAsJsonObject("pickup").get("id").asInt)
        val sentDay = DateFormatter("yyyy-MM-dd", java.util.Locale.US).format(tomorrow.time)
        // The form shows dd.MM.yyyy, but the order sends yyyy-MM-dd.
        assertTrue(order.get("preorder_time").asString.startsWith(sentDay))
        // A pickup order carries no street field.
        assertFalse(order.getAsJsonObject("fields").has("street"))
    }

    @Test
    fun onlineOrderLeftUnpaidStaysWaitingForPayment() {
        field(TextDataModelName.STREET).editView.setText("Lenina")
        field(TextDataModelName.HOUSE).editView.setText("5")
        // Position 1 of the payment wheel is the online payment this test follows to
        // WebPaymentFragment.
        choose(TextDataModelName.PAYMENT_TYPE, 1)
        send()

        waitFor { activity.currentFragment is WebPaymentFragment }
        // The basket is already empty when the payment page opens, before anything is paid.
        assertTrue(activity.basket.isCartEmpty)
        val web = activity.currentFragment!!.view as com.norneno.presentation.feature.webpayment.view.NorneNoWebView
        // the web view reads the payment page's <pre> through its bridge
        val page = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
            .url(shadowOf(web).lastLoadedUrl).build()).execute().body!!.string()
        // the check page, reached with more in its address than the check URL, is read
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl + "&lang=en")
        // On the check page, the app loads a javascript: URL that calls D3SInterface.showPage.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:D3SInterface.showPage("))
        // Robolectric does not run that script, so the test passes the page's <pre> content to the
        // bridge's showPage itself.
        web.JsBridge().showPage(page.substringAfter("<pre>").substringBefore("</pre>"))
        idle()
        assertEquals("The payment did not go through: the order waits for payment", dialogMessage())
        assertFalse(activity.currentFragment is WebPaymentFragment)
        // The unpaid online order stays on the backend as "waiting_for_payment".
        assertEquals("waiting_for_payment", backend.orders.of(client).single().getAsJsonObject("payment").get("status").asString)
    }

    /**
     * Opens the field's "BottomDialog" picker, moves its wheel to the position and presses Done,
     * idling after each step so the dialog shows and the field updates.
     */
    private fun choose(model: TextDataModelName, position: Int) {
        field(model).performClick()
        idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("BottomDialog") as DialogFragment
        picker.dialog!!.findViewById<WheelPicker>(R.id.bottomPickerPicker).setSelectedItemPosition(position, false)
        picker.dialog!!.findViewById<View>(R.id.bottomPickerDone).performClick()
        idle()
    }

    private val form: ProcessOrderView
        get() = activity.currentFragment!!.view as ProcessOrderView

    /**
     * Returns the input of the first row whose key has this model name; first throws if the form
     * has no such field.
     */
    private fun field(model: TextDataModelName): TextInputView =
        form.titleLists().flatMap { it.views.entries }.first { it.key.modelName == model }.value.inputView

    /**
     * Depth-first; a TitleListView is returned whole and not searched further.
     */
    private fun View.titleLists(): List<TitleListView> = when (this) {
        is TitleListView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).titleLists() }
        else -> emptyList()
    }

    private fun send() {
        form.findViewById<View>(R.id.process_order_send).performClick()
        // Runs the validation or the dialog that the click posts, so the caller can read the
        // result right away.
        idle()
    }

    private fun dialogMessage(): String =
        ShadowDialog.getLatestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
