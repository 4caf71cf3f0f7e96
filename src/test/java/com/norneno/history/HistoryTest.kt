package com.norneno.history

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.getRouter
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.push.signIn
import com.norneno.startBackend
import com.norneno.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private val backend = startBackend()

    @After
    fun stopBackend() = backend.stop()

    private fun firstFood(): Int = backend.data.getAsJsonObject("menu").getAsJsonArray("items")[0].asJsonObject.get("id").asInt

    @Test
    fun placedOrdersShowInTheHistoryAndCancelChangesTheStatus() {
        val client = backend.signIn("session-h")
        val done = backend.orders.place(client, mapOf(firstFood() to 1), minutes = 30).get("id").asString
        backend.orders.setStatus(done, "delivered")
        val active = backend.orders.place(client, mapOf(firstFood() to 2), paymentId = "card", minutes = 30).get("id").asString

        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.ORDER_HISTORY)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val list = { activity.findViewById<RecyclerView>(R.id.history_list) }
        waitFor { list()?.let { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920); it.childCount == 2 } == true }

        // The active order with its countdown first, then the delivered one with its status.
        assertEquals("Status: Accepted", list().getChildAt(0).findViewById<TextView>(R.id.history_item_time_status).text.toString())
        assertEquals("Delivered", list().getChildAt(1).findViewById<TextView>(R.id.history_item_status).text.toString())

        getRouter().navigateTo(AppScreens.orderHistoryDetailsScreen(active))
        waitFor { activity.findViewById<View>(R.id.history_details_cancel)?.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.history_details_cancel).performClick()
        waitFor { backend.orders.of(client).first { it.get("id").asString == active }.get("status_order").asString == "canceled" }
        waitFor { activity.findViewById<View>(R.id.history_details_reorder)?.visibility == View.VISIBLE }
    }
}
