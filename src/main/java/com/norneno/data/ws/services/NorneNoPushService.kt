/*
 * Receives Firebase data messages, turns the "action" field into an in-app destination and a push
 * type, shows a notification and records analytics for it. onMessageReceived reads title, message
 * and action from the data map, and every branch goes through showNotification. That builds the
 * notification on the "Push" channel, registers the channel on Android O and later, and posts it
 * with the push type's ordinal as its id. onNewToken stores each refreshed registration token in
 * OrderPreferences.
 */
package com.norneno.data.ws.services

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.domain.analytics.events.AnalyticsEvents
import com.norneno.presentation.feature.widget.WidgetIntents
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import core.app.analytics.tracking.AnalyticsTracker
import app.core.storage.prefs.OrderPreferences
import app.common.extensions.ResourceUtils
import core.app.ui.common.notifications.NotificationBuilder

class NorneNoPushService : FirebaseMessagingService() {

    /**
     * The id "Push" must match the channel id that showNotification passes to NotificationBuilder.
     * Creating a channel that already exists does not reset the user's settings, so calling this
     * on every push is allowed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val name = ResourceUtils.getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel("Push", name, importance)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannels(listOf(mChannel))
    }

    private fun showNotification(title: String?, message: String?, item: MenuTypeItem, type: PushType) {
        val notification = NotificationBuilder(this)
                .build(title, message, "Push", item, type)

        val notificationManager = NotificationManagerCompat.from(this)
        // On O and later a notification posted to a channel that does not exist yet is not shown,
        // so the channel is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        // The ordinal is the notification id, so a second ORDER push replaces the first on screen,
        // while an ORDER and a SALE push are shown side by side. Reordering PushType changes these
        // ids.
        notificationManager.notify(type.ordinal, notification)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val messageData = remoteMessage.data
        // A payload without "action" falls through to the else branch as a plain notification. A
        // null title or message is passed on unchanged.
        val action = messageData["action"] ?: "no"
        val title = messageData["title"]
        val messageText = messageData["message"]

        when (action) {
            "write_feedback" -> {
                val regionalSettings = OrderPreferences.getRegionalSettings()
                // A null anywhere in this chain counts as "feedback not supported", so tapping the
                // notification opens MENU instead of REVIEWS.
                val isSupportFeedback = regionalSettings?.info?.options?.isSupportFeedback ?: false
                val item = if (isSupportFeedback) {
                    MenuTypeItem.REVIEWS
                } else {
                    MenuTypeItem.MENU
                }
                showNotification(title, messageText, item, PushType.WRITE_FEEDBACK)
            }
            "change_status_order" -> {
                showNotification(title, messageText, MenuTypeItem.ORDER_HISTORY, PushType.ORDER)
                AnalyticsTracker.track(PushType.ORDER)
                AnalyticsEvents.sendOrderStatus(this)
                // Asks the widget to redraw so that it shows the new order status.
                WidgetIntents.requestUpdateBroadcast(this)
            }
            "bonuses_expiration", "bonuses_accrual" -> {
                // Only "bonuses_expiration" maps to BONUSES_EXPIRE. The other action in this
                // branch maps to BONUSES_ACCRUAL.
                val pushType = if (action == "bonuses_expiration") PushType.BONUSES_EXPIRE else PushType.BONUSES_ACCRUAL
                showNotification(title, messageText, MenuTypeItem.MENU, pushType)
                AnalyticsEvents.sendBonuses(this, messageText)
                AnalyticsTracker.track(pushType)
            }
            "new_special_offer" -> {
                showNotification(title, messageText, MenuTypeItem.SALE, PushType.SALE)
                AnalyticsEvents.sendNewOffer(this)
                AnalyticsTracker.track(PushType.SALE)
            }
            else -> {
                showNotification(title, messageText, MenuTypeItem.NOTIFICATION, PushType.PLAIN)
                AnalyticsTracker.track(PushType.NOTIFICATION)
            }
        }
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // The token is only stored here and is not sent anywhere from this method.
        OrderPreferences.setPushToken(newToken)
    }
}
