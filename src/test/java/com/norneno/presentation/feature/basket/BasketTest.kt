/*
 * Checks MainActivity's basket screen: its lines, sum, delivery cost, bonuses, promo codes, gifts
 * and order button, against the menu, offers and prices served by startBackend. Each test first
 * runs chooseLocation, which loads the locations and the branch data into DataManager through its
 * own NorneNoController, then startApp. After that it puts foods into activity.basket with add and
 * shows the basket with openBasket. Results are read from shown TextViews by id. This file's own
 * waitFor advances the main looper's clock in small steps, message reads and dismisses the latest
 * dialog, and logIn sends the code and login requests directly instead of using the login screen.
 */
package com.norneno.presentation.feature.basket

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.cache.CacheManager
import app.core.data.prefs.BranchPreferences
import app.core.presentation.features.login.ui.LoginFragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.Client
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthSessionResponse
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.AuthCodeRequest
import com.norneno.domain.requests.AuthLoginRequest
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.feature.basket.ui.view.BasketFragment
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.view.MainViewImpl
import com.norneno.presentation.feature.processorder.ui.view.ProcessOrderFragment
import com.norneno.presentation.feature.side.descendants
import com.norneno.presentation.utils.AppExecutors
import com.norneno.startBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The qualifiers give the screen a 2400dp height, so the basket's RecyclerView lays out more rows
 * than a phone-sized screen would; lineNames and text only see views that are laid out and shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class BasketTest {

    /**
     * Started once per test instance and stopped in tearDown.
     */
    private val backend = startBackend()
    /**
     * Separate from the activity and used for direct requests in chooseLocation and logIn. Because
     * it exists before startApp, data can be loaded before the activity starts.
     */
    private val controller = NorneNoController(App.getInstance())
    private lateinit var activityController: ActivityController<MainActivity>
    private val activity: MainActivity
        get() = activityController.get()

    @After
    fun tearDown() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    /** The stand-in's country, city and its district Centre (minimum 700, delivery 150, free from 1500), as the location screen saves them. */
    private fun chooseLocation() {
        UpdateDataService(controller, AppExecutors()).updateLocations()
        // The locations arrive asynchronously, so the loop waits until DataManager holds them.
        waitFor { DataManager.getLocations() != null }
        // single() fails unless the backend serves exactly one country, and below, exactly one
        // city.
        val country = DataManager.getLocations()!!.countries!!.single()
        val city = country.cityList!!.single()
        BranchPreferences.country = country
        BranchPreferences.city = city
        BranchPreferences.district = city.districts!!.first()
        BranchPreferences.pickupAddress = city.pickupAddresses!!.first()
        BranchPreferences.pickupMode = PickupMode.DELIVERY
        // Saved before the activity is built, which happens later in startApp.
        BranchPreferences.save()
        var loaded: BranchDataResponse? = null
        // Loads the district's branch data into DataManager, where add() looks up foods by name.
        // The onSuccess callback sets loaded, which ends the wait.
        controller.execute(BranchDataRequest(BranchPreferences.district!!.id),
            ApiRequest<BranchDataResponse>().apply { onSuccess { loaded = it } })
        waitFor { loaded != null }
    }

    private fun startApp() {
        // setup() takes the activity through create, start and resume.
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Puts a food into the cart as the menu's add button does. */
    private fun add(name: String) {
        // first throws if the menu has no item with this name.
        val food = DataManager.getBranchData()!!.getItems()!!.first { it.name == name }
        // addFood adds the food's parameterCount; a food left at zero adds nothing, as the last
        // test shows.
        food.parameterCount = 1
        activity.basket.addFood(food, true)
        // Resets the count so the next add of the same food starts from zero again.
        food.clearParameterCount()
    }

    private fun openBasket() {
        // When the basket is already open, the test switches to the menu first, so that opening
        // the basket again builds a new BasketFragment that picks up a changed pickup mode or
        // login.
        if (activity.findViewById<MainViewImpl>(R.id.main_view).currentType == MenuTypeItem.BASKET) {
            activity.openMenuItem(MenuTypeItem.MENU)
            waitFor { activity.currentFragment !is BasketFragment }
        }
        activity.openMenuItem(MenuTypeItem.BASKET)
        // The adapter check matters because the line helpers read the recycler's child views.
        waitFor { activity.currentFragment is BasketFragment && recycler().adapter != null }
    }

    /** Runs the main looper with its clock going forward (the cart notifies and prices count up after delays). */
    private fun waitFor(condition: () -> Boolean) {
        // Fifteen seconds of wall time; the looper clock moves 20 ms on every pass.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // The failure message includes state() only once the activity exists, since state
            // reads the activity.
            check(System.currentTimeMillis() < deadline) { "timed out: " + (if (::activityController.isInitialized) state() else "") }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            // The short sleep gives threads off the main looper, such as requests to the backend,
            // time to deliver their results.
            Thread.sleep(5)
        }
    }

    /**
     * Diagnostic only: the current fragment, each cart line as name x count, and the shown texts
     * when the basket list exists.
     */
    private fun state(): String = "${activity.currentFragment} ${activity.basket.cartItems.map { it.name + "x" + it.count }} " +
        (activity.findViewById<View?>(R.id.basket_recycler)?.let { shownTexts().toString() } ?: "")

    private fun recycler(): RecyclerView = activity.findViewById(R.id.basket_recycler)

    /**
     * Item names in the order the rows are laid out, so a list comparison also checks the order of
     * the lines.
     */
    private fun lineNames(): List<String> = recycler().descendants()
        .filter { it.id == R.id.basket_item_name && it.isShown }.map { (it as TextView).text.toString() }

    private fun line(name: String): View = recycler().findContainingItemView(
        recycler().descendants().first { it.id == R.id.basket_item_name && (it as TextView).text == name })!!

    private fun counter(name: String): CounterView = line(name).findViewById(R.id.basket_item_count)

    /**
     * Returns null when the view is missing or not shown, so an expected null means that part of
     * the footer is hidden.
     */
    private fun text(id: Int): String? = activity.findViewById<View>(id)?.takeIf { it.isShown }?.let { (it as TextView).text.toString() }

    private fun shownTexts(): List<String> = activity.window.decorView.descendants()
        .filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * No wait here; callers read the outcome through message() or waitFor.
     */
    private fun applyPromo(code: String) {
        activity.findViewById<EditText>(R.id.basket_promo_code_edit).setText(code)
        activity.findViewById<View>(R.id.basket_promo_code_apply).performClick()
    }

    /** The message of the dialog shown last, which is closed. */
    private fun message(): String {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        // Dismissing the dialog means the next message() call waits for a new dialog instead of
        // finding this one still showing.
        dialog.dismiss()
        return text
    }

    private fun logIn(phone: String) {
        val dto = AuthDto(phone = phone, captcha = "x7k2")
        var sent = false
        // The code request makes the backend issue a code for the phone, which codeFor then reads
        // for the login request.
        controller.execute(AuthCodeRequest(dto), ApiRequest<AuthSessionResponse>().apply { onSuccess { sent = true } })
        waitFor { sent }
        dto.code = backend.auth.codeFor(phone)
        var session: AuthSessionResponse? = null
        controller.execute(AuthLoginRequest(dto), ApiRequest<AuthSessionResponse>().apply { onSuccess { session = it } })
        waitFor { session != null }
        // Only the session id is taken from the response; the client record is set by hand below.
        CacheManager.sessionId = session!!.data?.sessionId
        // the client's balance, as the profile stores it
        CacheManager.client = Client("1", phone, "Anna", null, null, 250.0, null, null, null)
    }

    @Test
    fun theBasketListsTheCartAndItsSumsFollowCountsAndRemovals() {
        chooseLocation()
        startApp()
        add("Philadelphia")
        add("Dragon roll")
        openBasket()

        waitFor { lineNames() == listOf("Philadelphia", "Dragon roll") }
        // 1,080 is Philadelphia plus Dragon roll; below the free-delivery 1500 the 150 delivery is
        // added, giving 1,230.
        waitFor { text(R.id.footer_basket_sum) == "1,080" && text(R.id.footer_basket_total) == "1,230" }
        assertEquals("150", text(R.id.footer_basket_dost))
        // The discount row is hidden when no offer or promo code applies.
        assertEquals(null, text(R.id.footer_basket_discount))
        // a new user is told the bonuses the order brings (5 %) and where to log in for them
        waitFor { text(R.id.footer_basket_new_bonus_count) == "54 bonuses" }
        // 54 is 5 % of the 1,080 sum.
        assertTrue(activity.findViewById<View>(R.id.footer_basket_registration).isShown)
        // the delivery time of the district and the notice of the regional settings
        assertTrue(shownTexts().containsAll(listOf("1 h", "COOKING AND DELIVERY TIME", "ROLLS ARE MADE TO ORDER")))

        // a second Dragon roll passes the free-delivery sum of 1500
        counter("Dragon roll").plusViewContainer.performClick()
        // One more Dragon roll adds 590 (1,670 − 1,080), so Philadelphia costs 490. At 1,670, over
        // 1500, the total equals the sum.
        waitFor { text(R.id.footer_basket_sum) == "1,670" && text(R.id.footer_basket_total) == "1,670" }
        assertEquals("Free", text(R.id.footer_basket_dost))
        assertEquals("2", counter("Dragon roll").countView.text.toString())

        // down to none removes the line; the delivery costs again below 1500
        counter("Philadelphia").minusViewContainer.performClick()
        // Philadelphia was at 1, so one minus click removes its line.
        waitFor { lineNames() == listOf("Dragon roll") }
        // 1,670 − 490 = 1,180, under 1500 again, so 150 delivery gives 1,330.
        waitFor { text(R.id.footer_basket_sum) == "1,180" && text(R.id.footer_basket_total) == "1,330" }
        assertEquals("150", text(R.id.footer_basket_dost))

        // Two clicks take Dragon roll from 2 to 0, which empties the cart; the empty view then
        // replaces the order button.
        counter("Dragon roll").minusViewContainer.performClick()
        counter("Dragon roll").minusViewContainer.performClick()
        waitFor { activity.findViewById<View>(R.id.basket_empty).isShown }
        assertFalse(activity.findViewById<View>(R.id.basket_order).isShown)
        assertTrue(activity.basket.isCartEmpty)
    }

    @Test
    fun promoCodesAreCheckedAgainstTheOffersAndTheStandIn() {
        chooseLocation()
        startApp()
        add("Salmon nigiri")
        openBasket()
        // the automatic 10 % of "Sushi day" shows in the nigiri's price
        waitFor { text(R.id.footer_basket_sum) == "162" }

        applyPromo("")
        // An empty field disables apply, so the click before this does nothing and shows no
        // dialog.
        assertFalse(activity.findViewById<View>(R.id.basket_promo_code_apply).isEnabled)
        // Blanks enable the button but are refused as no code at all.
        applyPromo("  ")
        assertEquals("Enter the promo code", message())
        applyPromo("NOPE")
        assertEquals("Promo code NOPE not found", message())
        // HELLO is checked by the backend, which refuses it below its 500
        applyPromo("hello")
        // 162 is below the 500 the backend requires for HELLO.
        assertEquals("The offer works on orders from 500", message())
        // A refused code leaves the discount row hidden.
        assertEquals(null, text(R.id.footer_basket_discount))

        add("Philadelphia")
        add("Dragon roll")
        // 162 + 490 + 590 = 1,242.
        waitFor { text(R.id.footer_basket_sum) == "1,242" }
        applyPromo("HELLO")
        assertTrue(message().startsWith("Promo code applied: Welcome."))
        // 1,242 − 100 discount + 150 delivery (still under 1500) = 1,292.
        waitFor { text(R.id.footer_basket_discount) == "100" && text(R.id.footer_basket_total) == "1,292" }
        // one promo code a basket: the field goes away
        assertFalse(activity.findViewById<View>(R.id.footer_basket_promo_container).isShown)
    }

    @Test
    fun aGiftPromoCodePutsItsGiftIntoTheBasketUntilTheGiftIsRemoved() {
        chooseLocation()
        startApp()
        add("Philadelphia")
        add("Dragon roll")
        openBasket()
        // Philadelphia 490 + Dragon roll 590 = 1,080, above the 1000 that TEA requires.
        waitFor { text(R.id.footer_basket_sum) == "1,080" }

        // TEA gives a green tea from 1000
        applyPromo("TEA")
        assertTrue(message().startsWith("Promo code applied: Free tea."))
        waitFor { lineNames() == listOf("Philadelphia", "Dragon roll", "Green tea") }
        assertEquals("Gift", (line("Green tea").findViewById<TextView>(R.id.basket_item_free)).text.toString())
        // The gift adds nothing to the sum, which stays at the 1,080 of the two paid lines.
        assertEquals("1,080", text(R.id.footer_basket_sum))

        // removing the gift gives the promo code up
        line("Green tea").findViewById<View>(R.id.basket_item_delete).performClick()
        waitFor { lineNames() == listOf("Philadelphia", "Dragon roll") }
        // Giving up the code removes it from the basket's promo offers, and the promo field
        // becomes available again.
        assertTrue(activity.basket.promoOffers.isEmpty())
        waitFor { activity.findViewById<View>(R.id.footer_basket_promo_container).isShown }
    }

    @Test
    fun theOrderNeedsTheMinimumSumAndTheLoginAndGoesOnWithTheTotal() {
        chooseLocation()
        startApp()
        add("Salmon nigiri")
        add("Philadelphia")
        openBasket()
        // 162 nigiri + 490 Philadelphia = 652.
        waitFor { text(R.id.footer_basket_sum) == "652" }

        // delivery to Centre starts at 700
        activity.findViewById<View>(R.id.basket_order).performClick()
        // 652 is short of Centre's 700 delivery minimum.
        assertEquals("The minimum order is 700", message())

        // pickup starts at 300, has no delivery cost and shows the point's 30 minutes
        BranchPreferences.pickupMode = PickupMode.PICKUP
        // Reopened so that a new basket fragment picks up the pickup mode.
        openBasket()
        // With no delivery cost, the total equals the 652 sum.
        waitFor { text(R.id.footer_basket_total) == "652" }
        assertFalse(activity.findViewById<View>(R.id.footer_basket_delivery_group).isShown)
        assertTrue(shownTexts().contains("30"))
        activity.findViewById<View>(R.id.basket_order).performClick()
        // 652 clears the 300 pickup minimum, but nobody is logged in, so ordering leads to the
        // login screen.
        waitFor { activity.currentFragment is LoginFragment }

        // a logged-in client may pay up to 30 % with bonuses (195 of the 250) and goes to the order with the total
        logIn("+79161234567")
        openBasket()
        // 30 % of 652 is 195.6, shown as 195, below the 250 balance.
        waitFor { text(R.id.footer_basket_bonus_text) == "Pay with bonuses: 195" }
        activity.findViewById<View>(R.id.footer_basket_bonus_switch).performClick()
        // 652 − 195 bonuses = 457.
        waitFor { text(R.id.footer_basket_total) == "457" }
        activity.findViewById<View>(R.id.basket_order).performClick()
        waitFor { activity.currentFragment is ProcessOrderFragment }
        // The order screen receives the total as its "totalSum" argument.
        assertEquals(457.0, activity.currentFragment!!.requireArguments().getDouble("totalSum"), 0.001)
    }

    @Test
    fun theCartTakesNoEmptyLineAndDropsTheOffersTheNewDistrictLacks() {
        // the group Sauce comes with no modifiers
        backend.data.getAsJsonObject("menu").getAsJsonArray("modifiers_groups")[0].asJsonObject.remove("modifiers")
        // The edit must come before chooseLocation, because that is where the branch data is
        // loaded from the backend.
        chooseLocation()
        startApp()
        // a food with no count chosen adds nothing
        activity.basket.addFood(DataManager.getBranchData()!!.getItems()!!.first { it.name == "Philadelphia" })
        assertTrue(activity.basket.isCartEmpty)

        // "Sushi day" takes 10 % off the nigiri; then the restaurant withdraws it, and the next district's menu lacks it
        add("Salmon nigiri")
        // Waits until the cart has the offer applied, so that its absence below is a real change.
        waitFor { activity.basket.allOffers.any { it.name == "Sushi day" } }
        backend.data.getAsJsonObject("menu").getAsJsonArray("special_offers").remove(0)
        var chosen = false
        // Choosing another district reloads the offers for the cart; the callback sets chosen once
        // that is done.
        activity.chooseDistrict("Zarechye") { chosen = true }
        waitFor { chosen }
        assertTrue(activity.basket.allOffers.none { it.name == "Sushi day" })
    }
}
