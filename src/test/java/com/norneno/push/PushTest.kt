/*
 * Tests that hand data messages straight to NorneNoPushService and read the resulting
 * notifications through the NotificationManager shadow. Notifications are looked up by the ordinal
 * of their PushType, and openedType reads which MenuTypeItem the notification's tap would open.
 * The first test ties a status push to the order widget and to opening MainActivity from the
 * notification. The second shows that the screen chosen depends on whether regional settings are
 * stored, and that pushes of the same type share one notification.
 */
package com.norneno.push

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.core.storage.prefs.OrderPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.google.firebase.messaging.RemoteMessage
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.ws.services.NorneNoPushService
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.main.view.MainViewImpl
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import com.norneno.startBackend
import com.norneno.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val backend = startBackend()
    private lateinit var activityController: ActivityController<MainActivity>
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A shadow over the application's NotificationManager, shared by both tests for their lookups.
     */
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    @After
    fun stopBackend() {
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
        backend.stop()
    }

    private fun push(vararg data: Pair<String, String>) {
        // A fresh service is built and created for each message, so onCreate has run before
        // onMessageReceived.
        val service = Robolectric.buildService(NorneNoPushService::class.java).create().get()
        // The message carries only a data map, so the notification title, text and target all come
        // from the app's handling of these keys.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(mapOf(*data)).build())
    }

    /**
     * Reads EXTRA_TYPE_ITEM from the intent saved in the notification's PendingIntent, or null
     * when that intent has no extras.
     */
    private fun Notification.openedType(): Any? =
        shadowOf(contentIntent).savedIntent.extras?.get(MainActivity.EXTRA_TYPE_ITEM)

    @Test
    fun statusPushRefreshesTheWidgetAndItsTapOpensTheHistory() {
        chooseLocation(11)
        val client = backend.signIn("session-1")
        val order = backend.orders.place(client, mapOf(1001 to 2))
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.widget_order_2x1)
        // 300 ms of looper time lets the widget's first update start. waitFor then polls until the
        // status text arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val status = { widgets.getViewFor(id).findViewById<TextView>(R.id.widget_time_order_status).text.toString() }
        waitFor { status() == "Accepted" }

        // The status changes at the backend before the push, so the refresh the push causes reads
        // "in_transit".
        backend.orders.setStatus(order.get("id").asString, "in_transit")
        push("action" to "change_status_order", "title" to "Order 1001", "message" to "Your order is on the way")

        // The order notification is posted under PushType.ORDER.ordinal, on the "Push" channel.
        val notification = notifications.getNotification(PushType.ORDER.ordinal)
        assertEquals("Push", notification.channelId)
        assertEquals("Order 1001", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Your order is on the way", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { status() == "On the way" }

        // The activity is started with the notification's own saved intent, the same one a tap
        // would send.
        activityController = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        val activity = activityController.get()
        assertEquals(MenuTypeItem.ORDER_HISTORY, activity.findViewById<MainViewImpl>(R.id.main_view).currentType)
    }

    @Test
    fun eachActionKeepsItsOwnNotificationAndScreen() {
        // No regional settings are stored yet, so a feedback push opens MENU.
        push("action" to "write_feedback", "message" to "How was it?")
        assertEquals(MenuTypeItem.MENU, notifications.getNotification(PushType.WRITE_FEEDBACK.ordinal).openedType())

        OrderPreferences.setRegionalSettings(
            NorneNoController.gson.fromJson(backend.data.getAsJsonObject("settings"), RegionalSettings::class.java)
        )
        push("action" to "write_feedback", "message" to "How was it?")
        push("action" to "bonuses_accrual", "message" to "+24 bonuses")
        push("action" to "new_special_offer", "title" to "Two for one")
        // A message with no action becomes a PLAIN push, and its missing title falls back to
        // "NorneNo".
        push("message" to "We are open late today")

        // The second feedback push replaced the first under the same id, now opening REVIEWS.
        assertEquals(MenuTypeItem.REVIEWS, notifications.getNotification(PushType.WRITE_FEEDBACK.ordinal).openedType())
        assertEquals(MenuTypeItem.MENU, notifications.getNotification(PushType.BONUSES_ACCRUAL.ordinal).openedType())
        assertEquals(MenuTypeItem.SALE, notifications.getNotification(PushType.SALE.ordinal).openedType())
        val plain = notifications.getNotification(PushType.PLAIN.ordinal)
        assertEquals(MenuTypeItem.NOTIFICATION, plain.openedType())
        assertEquals("NorneNo", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Five pushes leave four notifications, because both feedback pushes share one id.
        assertEquals(4, notifications.allNotifications.size)
    }
}
