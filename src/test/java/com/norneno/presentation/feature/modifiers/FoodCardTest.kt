/*
 * Robolectric tests of the food card (FoodFragment). Every test calls startApp to pick a location
 * and load branch data, then opens a card through the router. Each test works the card's size
 * buttons, modifier rows and counters with real view clicks. It then checks the add button's
 * label, dialogs and the resulting basket line. The row, plus and chooseSize helpers find views in
 * the current card, and each click that posts work is followed by settle or waitFor so the main
 * looper runs it. startApp must run before any helper that reads activity or DataManager, and
 * tearDown destroys the activity before stopping the backend.
 */
package com.norneno.presentation.feature.modifiers

import android.os.Parcel
import android.view.View
import android.widget.TextView
import app.core.data.prefs.BranchPreferences
import app.core.presentation.features.food.ui.FoodFragment
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.modifiers.view.ModifierView
import com.norneno.presentation.feature.side.descendants
import com.norneno.presentation.feature.side.waitUntil as waitFor
import com.norneno.presentation.utils.AppExecutors
import com.norneno.startBackend
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
 * A tall 360 by 1600 dp screen, so more of the card's rows fit on screen at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class FoodCardTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own backend from
     * startBackend, stopped in tearDown.
     */
    private val backend = startBackend()
    /**
     * Set only by startApp; a test that fails before that leaves it uninitialised, which tearDown
     * checks.
     */
    private lateinit var activityController: ActivityController<MainActivity>
    private val activity: MainActivity
        get() = activityController.get()

    @After
    fun tearDown() {
        // Skipped when startApp never ran; otherwise the activity goes through pause, stop and
        // destroy in lifecycle order before the backend stops.
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    /** Chooses the first district of the stand-in's city, loads its branch data and starts the app. */
    private fun startApp() {
        // The locations arrive through DataManager, so waitFor turns the main looper until they
        // are there.
        val controller = NorneNoController(App.getInstance())
        UpdateDataService(controller, AppExecutors()).updateLocations()
        waitFor { DataManager.getLocations() != null }
        // single() fails the test unless the backend offers exactly one country and that country
        // exactly one city.
        val city = DataManager.getLocations()!!.countries!!.single().let { country ->
            BranchPreferences.country = country
            country.cityList!!.single()
        }
        BranchPreferences.city = city
        // The district is the first in the city's list, not one picked by id as in chooseLocation;
        // save() persists the choice before the activity is built.
        BranchPreferences.district = city.districts!!.first()
        BranchPreferences.pickupAddress = null
        BranchPreferences.pickupMode = PickupMode.DELIVERY
        BranchPreferences.save()
        // The success callback runs on the looper that waitFor turns, so this var becomes non-null
        // once branch data is loaded; only then is the activity built.
        var loaded: BranchDataResponse? = null
        controller.execute(BranchDataRequest(BranchPreferences.district!!.id),
            ApiRequest<BranchDataResponse>().apply { onSuccess { loaded = it } })
        waitFor { loaded != null }
        // setup() takes the activity through create, start, resume and visible, after the
        // preferences above were saved.
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Opens the card of the food named [name] from the loaded branch data, as the menu does. */
    private fun openFood(name: String) {
        // first throws NoSuchElementException when the loaded menu has no item of that name.
        val food = DataManager.getBranchData()!!.getItems()!!.first { it.name == name }
        getRouter().navigateTo(AppScreens.modifiersScreen(food), false)
        waitFor { activity.currentFragment is FoodFragment }
    }

    /**
     * Opens the card for an existing basket line instead of a menu food;
     * cardOpenedFromABasketLineChangesThatLine shows that the card then edits that very line.
     */
    private fun openLine(line: CartItem) {
        getRouter().navigateTo(AppScreens.modifiersScreen(line), false)
        waitFor { activity.currentFragment is FoodFragment }
    }

    /**
     * Runs the main looper for one second of its clock so posted updates, such as the price on the
     * add button, take effect.
     */
    private fun settle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /**
     * Throws ClassCastException when the current fragment is not the food card, so use it only
     * after openFood or openLine.
     */
    private val card: View
        get() = (activity.currentFragment as FoodFragment).requireView()

    /**
     * A modifier row is matched by the exact text of its modifiers_name view; the first match
     * wins.
     */
    private fun row(name: String): ModifierView = card.descendants().filterIsInstance<ModifierView>()
        .first { it.findViewById<TextView>(R.id.modifiers_name).text == name }

    /**
     * Size buttons carry their FoodParameter as tag; only a shown one is clicked, so a hidden view
     * with the same description is skipped.
     */
    private fun chooseSize(description: String) {
        card.findViewById<View>(R.id.food_parameters).descendants()
            .first { (it.tag as? FoodParameter)?.description == description && it.isShown }.performClick()
    }

    /**
     * The plus control of the row's counter, used both to add one more and to read whether the
     * group limit disabled it.
     */
    private fun plus(name: String): View = row(name).findViewById<CounterView>(R.id.modifier_item_add).plusViewContainer

    private fun addText(): String = card.findViewById<TextView>(R.id.custom_menu_basket_button).text.toString()

    /**
     * After the click, settle lets the basket update and any navigation away from the card run.
     */
    private fun pressAdd() {
        card.findViewById<View>(R.id.custom_menu_basket_button).performClick()
        settle()
    }

    /** The texts of the dialog on the screen. */
    private fun dialogTexts(): List<String> {
        // Takes the most recent dialog Robolectric recorded and fails unless it is still showing.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog.window!!.decorView.descendants().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    }

    /**
     * Flattens every group's modifiers into an id to count map, leaving out those at zero; two
     * modifiers at counts 3 and 1 give a two-entry map.
     */
    private fun CartItem.chosen(): Map<Int, Int> = chosenParameter.categoryModifiers.orEmpty()
        .flatMap { it.modifiers.orEmpty() }.filter { it.count > 0 }.associate { it.id to it.count }

    /**
     * Picks the smaller size, two sauces and a stick, then checks the price shown, the calorie
     * dialog and the basket line that results.
     */
    @Test
    fun chosenSizeAndModifiersGoIntoTheBasketAtTheCardsPrice() {
        startApp()
        openFood("Philadelphia")
        val texts = card.descendants().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
        // Both sizes, the group names and the modifiers must be visible at the same time.
        assertTrue(texts.containsAll(listOf("Philadelphia", "8 pcs", "4 pcs", "Sauce", "Sticks (required)", "Soy sauce", "Training sticks")))
        assertTrue(card.findViewById<View>(R.id.food_macros).isShown)

        chooseSize("4 pcs")
        row("Soy sauce").performClick()
        plus("Spicy sauce").performClick()
        row("Training sticks").performClick()
        settle()
        // The button label is passed as the assertion message, so a wrong price shows up in the
        // failure.
        assertTrue(addText(), addText().contains("340"))

        // Only some rows show a calorie view: none is shown for soy sauce, while spicy sauce has
        // one that opens a dialog.
        assertFalse(row("Soy sauce").findViewById<View>(R.id.modifiers_kcal_view).isShown)
        row("Spicy sauce").findViewById<View>(R.id.modifiers_kcal_view).performClick()
        settle()
        // The dialog must name the modifier and show a value starting with 45.
        assertTrue(dialogTexts().toString(), "Spicy sauce" in dialogTexts() && dialogTexts().any { it.startsWith("45") })
        ShadowDialog.getLatestDialog().dismiss()

        pressAdd()
        // single() also checks that exactly one line was created.
        val line = activity.basket.cartItems.single()
        assertEquals(2, line.parameterId)
        assertEquals(mapOf(101 to 1, 102 to 1, 202 to 1), line.chosen())
        // The line's calculated price must equal the 340 shown on the button before adding.
        assertEquals(340.0, line.chosenParameter.getCalculatedPrice(), 0.0)
        assertFalse(activity.currentFragment is FoodFragment)
        // the menu's food keeps no choice of the card
        val menuFood = DataManager.getBranchData()!!.getItems()!!.first { it.name == "Philadelphia" }
        assertTrue(menuFood.parameters!!.all { it.modifiersCount == 0 })
    }

    /**
     * Only a sauce is chosen, so the required sticks group stays empty: the add is refused, the
     * card stays open and a dialog names the group.
     */
    @Test
    fun requiredGroupLeftEmptyKeepsTheFoodOutOfTheBasket() {
        startApp()
        openFood("Philadelphia")
        row("Soy sauce").performClick()
        pressAdd()

        assertTrue(activity.basket.cartItems.isEmpty())
        assertTrue(activity.currentFragment is FoodFragment)
        assertTrue(dialogTexts().toString(), dialogTexts().any { it.contains("Sticks") })
    }

    /**
     * Adds a line with wooden sticks, reopens it, adds spicy sauce and expects the same CartItem
     * to change rather than a second line to appear.
     */
    @Test
    fun cardOpenedFromABasketLineChangesThatLine() {
        startApp()
        openFood("Philadelphia")
        row("Wooden sticks").performClick()
        pressAdd()
        val line = activity.basket.cartItems.single()

        openLine(line)
        // The reopened card restores the line's earlier choice.
        assertTrue(row("Wooden sticks").isSelected)
        plus("Spicy sauce").performClick()
        settle()
        assertTrue(addText(), addText().contains("530"))
        pressAdd()

        // assertSame checks identity: the basket still holds the very object that was read before
        // reopening.
        assertSame(line, activity.basket.cartItems.single())
        assertEquals(mapOf(102 to 1, 201 to 1), line.chosen())
        assertEquals(530.0, line.chosenParameter.getCalculatedPrice(), 0.0)
    }

    /**
     * Builds the same choice twice; the second add merges with the first into one line of count 2.
     */
    @Test
    fun groupsKeepTheirLimitsAndIdenticalChoicesMergeIntoOneLine() {
        startApp()
        repeat(2) {
            openFood("Philadelphia")
            // one-of group: the second choice replaces the first
            row("Wooden sticks").performClick()
            row("Training sticks").performClick()
            assertFalse(row("Wooden sticks").isSelected)
            assertTrue(row("Training sticks").isSelected)
            // counters stop at the group's maximum of 3
            repeat(3) { plus("Soy sauce").performClick() }
            // After three soy sauces the group is full, so another sauce's plus control is
            // disabled.
            assertFalse(plus("Spicy sauce").isEnabled)
            // Tapping the spicy sauce row at the limit must add nothing; the map below has no
            // entry for it.
            row("Spicy sauce").performClick()
            pressAdd()
        }

        val line = activity.basket.cartItems.single()
        assertEquals(2, line.count)
        assertEquals(mapOf(101 to 3, 202 to 1), line.chosen())
        // The price is for one portion: 490 + 3 * 30 + 10 = 590 even though the line count is 2.
        assertEquals(490.0 + 3 * 30 + 10, line.chosenParameter.getCalculatedPrice(), 0.0)
    }

    @Test
    fun theCardsFoodKeepsItsTermsThroughAParcel() {
        // Green tea (recommended) is hidden at the pickup point 22 and sold until the end of 2099
        val tea = backend.data.getAsJsonObject("menu").getAsJsonArray("items")[3].asJsonObject
        // The backend data is changed before startApp, so the branch data loaded there carries
        // these fields.
        tea.add("hide_for_pickups_ids", JsonParser.parseString("[22]"))
        tea.addProperty("date_expiration", "2099-12-31 23:59:59")
        startApp()
        openFood("Green tea")

        // as the saved state of the card carries its arguments
        val parcel = Parcel.obtain().apply { writeBundle(activity.currentFragment!!.requireArguments()); setDataPosition(0) }
        // Food's class loader lets the bundle rebuild the Parcelable stored under the key food;
        // options, expiration date and hidden pickup ids must survive the round trip.
        val food = parcel.readBundle(Food::class.java.classLoader)!!.getParcelable<Food>("food")!!
        parcel.recycle()
        val menuFood = DataManager.getBranchData()!!.getItems()!!.first { it.name == "Green tea" }
        assertEquals(menuFood.options, food.options)
        assertEquals(menuFood.dateExpiration, food.dateExpiration)
        assertEquals(listOf(22), food.hideForPickupsIds)
    }
}
