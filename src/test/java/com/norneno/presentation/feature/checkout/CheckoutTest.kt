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
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.processorder.ui.view.ProcessOrderFragment
import com.norneno.presentation.feature.webpayment.ui.view.WebPaymentFragment
import com.norneno.presentation.utils.AppExecutors
import com.norneno.push.signIn
import app.core.utils.getRouter
import com.norneno.startBackend
import com.norneno.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private val backend = startBackend()
    private lateinit var activity: MainActivity
    private lateinit var client: String

    @Before
    fun setUp() {
        val controller = NorneNoController(App.getInstance())
        UpdateDataService(controller, AppExecutors()).updateLocations()
        waitFor { DataManager.getLocations() != null }
        val country = DataManager.getLocations()!!.countries!!.single()
        BranchPreferences.country = country
        BranchPreferences.city = country.cityList!!.single()
        BranchPreferences.district = BranchPreferences.city!!.districts!!.first()
        BranchPreferences.pickupMode = PickupMode.DELIVERY
        BranchPreferences.save()
        var loaded: BranchDataResponse? = null
        controller.execute(BranchDataRequest(BranchPreferences.district!!.id),
            ApiRequest<BranchDataResponse>().apply { onSuccess { loaded = it } })
        waitFor { loaded != null }
        client = backend.signIn("session-checkout")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val foods = DataManager.getBranchData()!!.getItems()!!
        activity.basket.addFood(foods[0])
        activity.basket.addFood(foods[1])
        activity.basket.addFood(foods[1])
        getRouter().navigateTo(AppScreens.processOrderScreen(1000.0))
        waitFor { activity.currentFragment is ProcessOrderFragment }
        idle()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun cashDeliveryOrderReachesTheStandInWithItsAddressAndEmptiesTheBasket() {
        assertEquals("Anna", field(TextDataModelName.SENDER_NAME).getTextValue())
        field(TextDataModelName.STREET).editView.setText("Lenina")
        field(TextDataModelName.HOUSE).editView.setText("5")
        field(TextDataModelName.COMMENT).editView.setText("Ring twice")
        send()

        waitFor { backend.orders.of(client).isNotEmpty() }
        val order = backend.orders.of(client).single()
        assertEquals("courier", order.get("delivery_method").asString)
        val fields = order.getAsJsonObject("fields")
        assertEquals("Lenina", fields.get("street").asString)
        assertEquals("5", fields.get("house").asString)
        assertEquals("Ring twice", fields.get("comment").asString)
        assertEquals(2, order.getAsJsonObject("cart").getAsJsonArray("items").size())
        assertEquals("no", order.getAsJsonObject("payment").get("status").asString)
        waitFor { activity.basket.isCartEmpty }
        waitFor { activity.currentFragment !is ProcessOrderFragment }
        assertEquals("Order No. ${order.get("number").asString} is accepted", dialogMessage())
    }

    @Test
    fun emptyRequiredAddressFieldIsNamedAndNothingIsSent() {
        field(TextDataModelName.STREET).editView.setText("Lenina")
        send()
        assertEquals("House: please fill it in", dialogMessage())
        Thread.sleep(300)
        idle()
        assertTrue(backend.orders.of(client).isEmpty())
        assertFalse(activity.basket.isCartEmpty)
    }

    private val form: ProcessOrderView
        get() = activity.currentFragment!!.view as ProcessOrderView

    private fun field(model: TextDataModelName): TextInputView =
        form.titleLists().flatMap { it.views.entries }.first { it.key.modelName == model }.value.inputView

    private fun View.titleLists(): List<TitleListView> = when (this) {
        is TitleListView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).titleLists() }
        else -> emptyList()
    }

    private fun send() {
        form.findViewById<View>(R.id.process_order_send).performClick()
        idle()
    }

    private fun dialogMessage(): String =
        ShadowDialog.getLatestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
