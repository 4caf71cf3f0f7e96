/*
 * Tests for TimeOrderAppWidget, using Robolectric's AppWidgetManager shadow to create the widget
 * and read the view it renders. Orders are set up at the backend under a session from signIn.
 * loaded() advances the looper and polls the rendered view until a condition holds. One test
 * checks which order is shown and where a tap leads. The other moves from the empty state to an
 * order through the refresh button and changed widget options.
 */
package com.norneno.push

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import com.norneno.startBackend
import com.norneno.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimeOrderWidgetTest {

    private val backend = startBackend()
    private val app: Application = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @After
    fun stopBackend() = backend.stop()

    /**
     * Advances 300 ms so the update starts, polls the condition, then reads the widget's view
     * again and returns it.
     */
    private fun loaded(id: Int, condition: (View) -> Boolean): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { condition(widgets.getViewFor(id)) }
        return widgets.getViewFor(id)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTheFirstActiveOrderAndItsTapOpensTheHistory() {
        val client = backend.signIn("session-1")
        // A paid card order, 45 minutes long, in "cooking". The delivered order placed after it is
        // not the one shown.
        val active = backend.orders.place(client, mapOf(1001 to 1), paymentId = "card", paid = true, minutes = 45)
        backend.orders.setStatus(active.get("id").asString, "cooking")
        val done = backend.orders.place(client, mapOf(1001 to 2))
        backend.orders.setStatus(done.get("id").asString, "delivered")

        val id = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.widget_order_2x1)
        val view = loaded(id) { it.text(R.id.widget_time_order_status) == "Cooking" }

        // 44 or 45 minutes is accepted, since a few seconds pass before the timer is read.
        assertTrue(view.text(R.id.widget_time_order_timer), view.text(R.id.widget_time_order_timer).matches(Regex("00:4[45]:\\d\\d")))
        assertTrue(view.text(R.id.widget_time_order_date).matches(Regex("Ordered at \\d\\d:\\d\\d")))
        // The prepayment mark shows for the paid card order.
        assertTrue(view.shows(R.id.widget_time_order_prepayment))
        assertTrue(!view.shows(R.id.widget_time_order_empty) && !view.shows(R.id.widget_time_order_progress))

        view.findViewById<View>(R.id.widget_time_order_container).performClick()
        // The tap starts MainActivity on the application, with ORDER_HISTORY in its extras.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals(MenuTypeItem.ORDER_HISTORY, opened.extras?.get(MainActivity.EXTRA_TYPE_ITEM))
    }

    @Test
    fun showsTheEmptyStateUntilARefreshFindsAnActiveOrder() {
        val id = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.widget_order_2x1)
        // No session exists yet, so the widget shows its empty state and hides the content.
        var view = loaded(id) { it.shows(R.id.widget_time_order_empty) }
        assertTrue(!view.shows(R.id.widget_time_order_content_container))

        val client = backend.signIn("session-2")
        val done = backend.orders.place(client, mapOf(1001 to 1))
        // A canceled order is not active, so the refresh still ends empty.
        backend.orders.setStatus(done.get("id").asString, "canceled")
        view.findViewById<View>(R.id.widget_time_order_refresh).performClick()
        // The refresh is done once the progress view is hidden.
        view = loaded(id) { !it.shows(R.id.widget_time_order_progress) }
        assertTrue(view.shows(R.id.widget_time_order_empty))

        backend.orders.place(client, mapOf(1001 to 1), paymentId = "card", paid = true)
        // The options change before the refresh. The status after it reads "Status: Accepted", a
        // different form from the first test's.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200)
        })
        view.findViewById<View>(R.id.widget_time_order_refresh).performClick()
        view = loaded(id) { it.text(R.id.widget_time_order_status) == "Status: Accepted" }
        // The prepayment mark is hidden here, although this order is paid by card.
        assertTrue(!view.shows(R.id.widget_time_order_empty) && !view.shows(R.id.widget_time_order_prepayment))
    }
}
