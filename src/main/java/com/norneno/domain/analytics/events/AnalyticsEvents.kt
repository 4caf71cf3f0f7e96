// Stand-in for the outside analytics service (Yandex AppMetrica), not present here: events go to android.util.Log only.
package com.norneno.domain.analytics.events

import android.content.Context
import android.util.Log

object AnalyticsEvents {

    /**
     * Tag for finding these events in logcat.
     */
    private const val TAG = "AnalyticsEvents"

    fun sendOrderStatus(context: Context) {
        Log.d(TAG, "push: order status")
    }

    fun sendBonuses(context: Context, message: String?) {
        // A null message is logged as the text "null".
        Log.d(TAG, "push: bonuses $message")
    }

    fun sendNewOffer(context: Context) {
        Log.d(TAG, "push: new special offer")
    }
}
