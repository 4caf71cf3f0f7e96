/*
 * Builds the broadcasts that make TimeOrderAppWidget refresh: a per-widget pending intent for its
 * refresh button, and a one-off broadcast that updates every placed instance.
 */
package com.norneno.presentation.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object WidgetIntents {

    /**
     * The widget id serves as both request code and extra, so each widget gets its own
     * PendingIntent, and FLAG_UPDATE_CURRENT keeps its extras current.
     */
    fun getUpdatePendingIntent(context: Context, appWidgetId: Int): PendingIntent {

        val intent = Intent(context, TimeOrderAppWidget::class.java).apply {

            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            putExtra("UPDATE_APPWIDGET", true)
        }

        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Carries EXTRA_APPWIDGET_IDS but no single id, so the provider handles it through onUpdate
     * for each widget.
     */
    fun requestUpdateBroadcast(context: Context) {

            val intent = Intent(context, TimeOrderAppWidget::class.java).apply {

                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

                val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, TimeOrderAppWidget::class.java))

                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            }

            context.sendBroadcast(intent)
    }
}
