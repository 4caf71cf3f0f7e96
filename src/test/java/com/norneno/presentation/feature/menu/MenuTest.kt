/*
 * Checks the menu screen under Robolectric: the district's categories and foods, the offers strip,
 * the delivery dialog, adding foods to the basket, search with label chips, switching the district
 * and a failed menu load. Each test stores a location with chooseLocation and usually preloads
 * branch data with loadBranchData, sometimes after editing the backend's data. It then starts
 * MainActivity with startApp. Assertions read the visible view tree through descendants(), the
 * basket and BranchPreferences, and waitFor polls because the list and dialogs fill
 * asynchronously.
 */
package com.norneno.presentation.feature.menu

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.prefs.BranchPreferences
import app.core.presentation.features.food.ui.FoodFragment
import app.core.presentation.features.menu.ui.MenuFragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.PickupMode
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.date.CalendarProvider
import com.norneno.domain.utils.CalendarUtils
import com.google.gson.JsonParser
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.side.descendants
import com.norneno.presentation.feature.side.waitUntil as waitFor
import com.norneno.presentation.utils.AppExecutors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.norneno.startBackend

/**
 * Every test runs on a 360 by 1600 dp screen. A RecyclerView lays out only the rows that fit, and
 * the food and text helpers read laid-out views.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MenuTest {

    /**
     * One backend per test instance, stopped in tearDown; tests change its data in place before
     * the branch data is loaded.
     */
    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    private val activity: MainActivity
        get() = activityController.get()

    @After
    fun tearDown() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    /** Chooses the country, city and the district [districtIndex] of the stand-in's city, as the location screen does. */
    private fun chooseLocation(districtIndex: Int = 0, districtId: Int? = null) {
        val controller = NorneNoController(App.getInstance())
        // Loads the locations through the update service and polls until DataManager holds them.
        UpdateDataService(controller, AppExecutors()).updateLocations()
        waitFor { DataManager.getLocations() != null }
        // single() requires exactly one country and one city in the data; districtIndex picks
        // among that city's districts.
        val country = DataManager.getLocations()!!.countries!!.single()
        val city = country.cityList!!.single()
        val district = city.districts!![districtIndex]
        BranchPreferences.country = country
        BranchPreferences.city = city
        // A districtId replaces only the id of the chosen district, so later requests for the
        // district use that id.
        BranchPreferences.district = if (districtId == null) district else district.copy(id = districtId)
        // Clears the pickup address and sets delivery mode; save() then persists the whole choice.
        BranchPreferences.pickupAddress = null
        BranchPreferences.pickupMode = PickupMode.DELIVERY
        BranchPreferences.save()
    }

    /**
     * Requests the branch data for the stored district and waits for the success callback.
     */
    private fun loadBranchData() {
        var loaded: BranchDataResponse? = null
        NorneNoController(App.getInstance()).execute(
            BranchDataRequest(BranchPreferences.district!!.id),
            ApiRequest<BranchDataResponse>().apply { onSuccess { loaded = it } })
        waitFor { loaded != null }
    }

    /**
     * The activity counts as started once the menu recycler view exists.
     */
    private fun startApp() {
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { activity.findViewById<View?>(R.id.menu_recycler_view) != null }
    }

    private val root: View
        get() = activity.window.decorView

    /**
     * Returns the texts of every shown TextView in the activity's window; dialogs are left out
     * because they have windows of their own.
     */
    private fun shownTexts(): List<String> =
        root.descendants().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun recycler(): RecyclerView = activity.findViewById(R.id.menu_recycler_view)

    /** Names of the food cards the menu list shows. */
    private fun shownFoods(): List<String> = recycler().descendants().filterIsInstance<FoodItemView>()
        .map { it.findViewById<TextView>(R.id.food_item_name).text.toString() }

    /**
     * Throws if no laid-out card has that name.
     */
    private fun foodCard(name: String): FoodItemView = recycler().descendants().filterIsInstance<FoodItemView>()
        .first { it.findViewById<TextView>(R.id.food_item_name).text == name }

    private fun openCategory(name: String) {
        // Taps the category title's parent to open the category; the wait ends once any food card
        // is laid out.
        val title = recycler().descendants().first { it.id == R.id.category_name && (it as TextView).text == name }
        (title.parent as View).performClick()
        waitFor { recycler().descendants().any { it is FoodItemView } }
    }

    /**
     * Returns null while the basket button is hidden, which it is before anything is added.
     */
    private fun basketButtonText(): String? {
        val button = activity.findViewById<View>(R.id.menu_basket_button)
        return if (button.isShown) activity.findViewById<TextView>(R.id.custom_menu_basket_button).text.toString() else null
    }

    @Test
    fun menuShowsTheCategoriesAndFoodsOfTheChosenDistrict() {
        chooseLocation()
        // Philadelphia is sold today only, Dragon roll on the other days only (days as an object of day flags)
        val today = CalendarUtils.getDayOfWeek(CalendarProvider.now())
        val items = backend.data.getAsJsonObject("menu").getAsJsonArray("items")
        items[0].asJsonObject.add("days_of_week", JsonParser.parseString("{\"$today\": \"1\"}"))
        items[1].asJsonObject.add("days_of_week", JsonParser.parseString((1..7).filter { it != today }.joinToString(",", "{", "}") { "\"$it\": \"1\"" }))
        // Branch data is loaded after the edits, so the menu gets the changed days.
        loadBranchData()
        startApp()
        waitFor { shownTexts().containsAll(listOf("Rolls", "Sushi", "Drinks")) }
        // The special-offer strip shows the offers of the district.
        waitFor { shownTexts().containsAll(listOf("Sushi day", "10% off all sushi")) }

        openCategory("Rolls")
        // Only Philadelphia is left in Rolls, since Dragon roll is not sold today.
        waitFor { shownFoods() == listOf("Philadelphia") }
        assertTrue(shownTexts().contains("Salmon, cream cheese, cucumber"))

        // The delivery conditions of the district (Centre: 60 min, from 700, delivery 150, free from 1500).
        activity.findViewById<ViewGroup>(R.id.toolbarContainer).descendants()
            .first { it is com.norneno.presentation.base.view.base.BaseImageView }.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        val header = dialog.window!!.decorView.descendants().filterIsInstance<TextView>().map { it.text.toString() }
        // The header texts are passed as the failure message, so a failure shows what the dialog
        // did hold; 1500 appears grouped as "1,500".
        assertTrue(header.toString(), header.containsAll(listOf("Delivery", "60 min", "700", "150", "1,500")))
    }

    @Test
    fun foodsAddedFromTheirCardsShowInTheBasketButton() {
        chooseLocation()
        loadBranchData()
        startApp()
        // The adapter must hold three items before the basket button is checked.
        waitFor { recycler().adapter?.itemCount == 3 }
        assertEquals(null, basketButtonText())

        openCategory("Sushi")
        // Two taps on the same card add two nigiri.
        foodCard("Salmon nigiri").findViewById<View>(R.id.food_item_add).performClick()
        foodCard("Salmon nigiri").findViewById<View>(R.id.food_item_add).performClick()
        openCategory("Drinks")
        waitFor { shownFoods().contains("Green tea") }
        foodCard("Green tea").findViewById<View>(R.id.food_item_add).performClick()

        // "Sushi day" takes 10 % off the sushi, as the basket counts it: 2 x 180 - 36 + 120
        waitFor { basketButtonText() == "In the basket: 3 products 444" }
        // The total counts pieces, two nigiri plus one tea, not distinct foods.
        assertEquals(3, activity.basket.totalCount)
        // The bottom bar's basket tab follows the basket too.
        val bottomBar = activity.findViewById<ViewGroup>(R.id.main_activity_bottom_bar)
        assertTrue(bottomBar.descendants().any { it is TextView && it.text == "Basket (3)" })
        // The nigiri card shows its own count in the basket.
        waitFor { foodCard("Salmon nigiri").findViewById<TextView>(R.id.food_item_count).text == "×2 in the basket" }
    }

    @Test
    fun aFoodWithModifiersOpensItsCardInsteadOfTheBasket() {
        chooseLocation()
        loadBranchData()
        startApp()
        waitFor { recycler().adapter?.itemCount == 3 }

        openCategory("Rolls")
        // Philadelphia has modifiers, so its add button opens the food card instead, and the
        // basket stays empty.
        foodCard("Philadelphia").findViewById<View>(R.id.food_item_add).performClick()
        waitFor { activity.currentFragment is FoodFragment }

        assertTrue(activity.basket.isCartEmpty)
    }

    @Test
    fun searchShowsTheFoodsWhoseNameOrDescriptionMatchesAndIgnoresOneLetter() {
        chooseLocation()
        // the label New comes with no background colour
        backend.data.getAsJsonObject("menu").getAsJsonArray("labels")[1].asJsonObject.addProperty("background_color", "")
        loadBranchData()
        startApp()
        waitFor { recycler().adapter?.itemCount == 3 }

        // The second toolbar action opens the search.
        activity.findViewById<ViewGroup>(R.id.toolbarContainer).descendants()
            .filterIsInstance<com.norneno.presentation.base.view.base.BaseImageView>()[1].performClick()
        val edit = activity.findViewById<EditText>(R.id.search_edit)
        // With an empty query all four foods are shown.
        waitFor { edit.isShown && shownFoods().size == 4 }

        edit.setText("salmon")
        // "salmon" matches Salmon nigiri by its name and Philadelphia by its description, "Salmon,
        // cream cheese, cucumber".
        waitFor { shownFoods().size == 2 }
        assertEquals(setOf("Philadelphia", "Salmon nigiri"), shownFoods().toSet())

        edit.setText("e")
        // A one-letter query does not filter, so all four foods are back.
        waitFor { shownFoods().size == 4 }

        // A label chip keeps the foods with that label only.
        val hot = activity.findViewById<RecyclerView>(R.id.menu_search_labels).descendants()
            .first { it.id == R.id.list_item_label_text && (it as TextView).text == "Hot" }
        hot.performClick()
        waitFor { shownFoods() == listOf("Dragon roll") }
        // Choosing a chip clears the typed query.
        assertEquals("", edit.text.toString())
    }

    @Test
    fun aDistrictChosenFromTheSwitchIsStoredForDeliveryAndItsMenuShown() {
        chooseLocation()
        loadBranchData()
        startApp()
        // Tapping this view leaves the menu for a screen that lists the districts, Zarechye among
        // them.
        activity.findViewById<View>(R.id.pd_options_shape).performClick()
        waitFor { activity.currentFragment !is MenuFragment && shownTexts().contains("Zarechye") }
        root.descendants().first { it is TextView && it.text == "Zarechye" && it.isShown }.performClick()

        // Back on the menu, the header shows the new district.
        waitFor { shownTexts().containsAll(listOf("District: Zarechye", "Rolls")) }
        // The test expects Zarechye's id in the backend data to be 12.
        assertEquals(12, BranchPreferences.district!!.id)
        assertEquals(PickupMode.DELIVERY, BranchPreferences.pickupMode)
        // Dragon roll is hidden in Zarechye
        openCategory("Rolls")
        assertEquals(listOf("Philadelphia"), shownFoods())
        // the toolbar keeps its icons: delivery info opens its card, search its bar
        val icons = activity.findViewById<View>(R.id.menu_toolbar).findViewById<ViewGroup>(R.id.toolbarContainer)
        // There are three toolbar icons: the first opens the delivery dialog and the second opens
        // the search.
        assertEquals(3, icons.childCount)
        icons.getChildAt(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        icons.getChildAt(1).performClick()
        waitFor { activity.findViewById<View>(R.id.search_edit).isShown }
    }

    @Test
    fun aMenuThatCannotBeLoadedShowsTheErrorView() {
        // Only the district id is changed, to 999, and no branch data is preloaded before the
        // start.
        chooseLocation(districtId = 999)
        startApp()

        waitFor { activity.findViewById<View>(R.id.error_loading).isShown }
        // The menu list is hidden while the error view shows, and the basket stays empty.
        assertTrue(!recycler().isShown)
        assertTrue(activity.basket.isCartEmpty)
    }
}
