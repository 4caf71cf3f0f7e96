/*
 * Shows the soonest active order on a home-screen widget with a live countdown, and refreshes it
 * from the order history service. Every update path (a system update, the refresh button's
 * broadcast, a size change) goes through updateWidget. updateWidget picks a layout by widget size,
 * wires the tap and refresh actions and pushes the views, then loads orders after a short delay
 * and passes the first active one to renderOrder. renderOrder starts a per-widget OrderTimer: each
 * tick rewrites the timer text, and when it finishes a fresh update starts. Timers and the last
 * rendered order live in the companion object, so they outlive the provider instance that created
 * them.
 */
package com.norneno.presentation.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.query.OrderHistoryRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.history.OrderStatusHelper
import com.norneno.domain.format.DateFormatter
import com.norneno.presentation.feature.main.activity.MainActivity

import app.core.util.ContextUtils
import app.common.extensions.ResourceUtils
import app.core.utils.ViewUtils
import core.common.ui.feature.timer.format.TimerTextFormatter
import core.common.ui.feature.timer.countdown.OrderTimer

import java.util.HashMap
import java.util.Locale

import kotlin.math.floor

class TimeOrderAppWidget : AppWidgetProvider() {

    /**
     * Injection runs at construction, so norneNoController is set before any callback uses it.
     */
    init {
        App.getInstance().appComponent.inject(this)
    }
    /**
     * Used only by DelayedRefresh to load the order history.
     */
    lateinit var norneNoController: NorneNoController

    private val timeFormatter = DateFormatter("HH:mm", Locale.getDefault())

    private val noValue = -1

    /**
     * Each listed widget is reloaded from the network, with the progress indicator shown
     * meanwhile.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, false)
        }
    }

    /**
     * Stops each removed widget's countdown so it no longer pushes updates for that id.
     */
    public override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        if (appWidgetIds != null) {
            for (appWidgetId in appWidgetIds) {
                timers[appWidgetId]?.cancel()
            }
        }
    }

    /**
     * super.onReceive still routes standard broadcasts, such as an update carrying
     * EXTRA_APPWIDGET_IDS, to onUpdate and the other callbacks. The code below adds handling for
     * the refresh button's broadcast, which carries a single id.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        val isExternalUpdate = intent
            ?.getBooleanExtra("UPDATE_APPWIDGET", false)
        val appWidgetId = intent
            ?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // A broadcast without a valid single widget id, such as the one from
        // requestUpdateBroadcast, is left to super.onReceive alone.
        if (context != null && appWidgetId != null && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

            // Only intents flagged with UPDATE_APPWIDGET, as built by
            // WidgetIntents.getUpdatePendingIntent, reach updateWidget here.
            if (isExternalUpdate == false) {

                return
            }

            val appWidgetManager = AppWidgetManager
                .getInstance(context)

            updateWidget(context, appWidgetManager, appWidgetId, false)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // A resize shows the cached order at once (loadCacheOrder true) instead of the progress
        // indicator, and still reloads in the background.
        if (context != null && appWidgetManager != null) {
            updateWidget(context, appWidgetManager, appWidgetId, true)
        }
    }

    // Converts a widget size in dp to a number of launcher cells
    private fun columnsFor(size: Int):Int {

        // Subtracts 30 dp of margin and divides by 70 dp per cell, rounding down: 250 dp gives
        // floor(220 / 70) = 3, and 90 dp gives floor(60 / 70) = 0.
        val columns = floor((size - 2.5f * 12f) / 70f).toInt()

        // A zero result is raised to one cell, so 90 dp counts as 1.
        if(columns == 0) {

            return 1
        }

        return columns
    }

    /**
     * Returns 0 when the options bundle is null or lacks the key; getMaxWidth and getMaxHeight
     * behave the same way.
     */
    private fun getMinWidth(options: Bundle?): Int {

        return options?.let {

            if (options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) {

                options.get(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) as Int

            } else {

                0
            }
        }?: 0
    }

    private fun getMaxWidth(options: Bundle?): Int {

        return options?.let {

            if (options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)) {

                options.get(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) as Int

            } else {

                0
            }
        }?: 0
    }

    private fun getMaxHeight(options: Bundle?): Int {

        return options?.let {

            if (options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)) {

                options.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) as Int

            } else {

                0
            }
        }?: 0
    }

    private fun createLayout(context: Context, appWidgetManager: AppWidgetManager?, appWidgetId: Int): RemoteViews {

        val options = getWidgetOptions(appWidgetId, appWidgetManager)

        // Width and height both go through columnsFor, so the large layout needs at least 240 dp
        // of width (floor(210 / 70) = 3) and 170 dp of height (floor(140 / 70) = 2).
        val columns = columnsFor(getMaxWidth(options))
        val rows = columnsFor(getMaxHeight(options))

        return when {

            // Any other size falls back to the 2x1 layout, including missing options that read as
            // 0, since floor(-30 / 70) = -1.
            columns >= 3 && rows >= 2 -> RemoteViews(context.packageName, R.layout.widget_order_3x2)

            else -> RemoteViews(context.packageName, R.layout.widget_order_2x1)
        }
    }

    /**
     * The layout choice is read back from the RemoteViews itself, so later steps need no separate
     * size check.
     */
    private fun isLargeLayout(views: RemoteViews): Boolean {

        return views.layoutId == R.layout.widget_order_3x2
    }

    private fun getWidgetOptions(appWidgetId: Int, appWidgetManager: AppWidgetManager?): Bundle? {

        return appWidgetManager?.getAppWidgetOptions(appWidgetId)
    }

    /**
     * With loadCacheOrder true, the stored lastOrder is rendered at once and no progress indicator
     * is shown. With false, progress shows until the delayed load finishes. Either way a network
     * load is scheduled.
     */
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, loadCacheOrder: Boolean) {

        val views = createLayout(context, appWidgetManager, appWidgetId)

        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("EXTRA_TYPE_ITEM", MenuTypeItem.ORDER_HISTORY)
        }

        // FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
        val mainAppPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 0, intent, 0)
        }

        views.setOnClickPendingIntent(R.id.widget_time_order_container, mainAppPendingIntent)

        views.setInt(R.id.widget_time_order_top_container_background, "setImageResource", R.drawable.bg_widget_timer_order_top)
        views.setInt(R.id.widget_time_order_top_container_background, "setColorFilter", ContextUtils.getPrimaryColor(context))

        val refreshIcon = ContextUtils.getBitmap(context, R.drawable.ic_refresh_round_small, noValue)

        if(refreshIcon != null) {

            views.setImageViewBitmap(R.id.widget_time_order_refresh, refreshIcon)
        }

        // The refresh button sends a broadcast back to this provider for this widget id only.
        views.setOnClickPendingIntent(R.id.widget_time_order_refresh, WidgetIntents.getUpdatePendingIntent(context, appWidgetId))

        // The base layout is pushed before any order data, so the container, background and
        // buttons appear even if the load fails.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        if(loadCacheOrder == true) {
            // lastOrder is not keyed by widget id; it holds whichever order renderOrder last
            // received.
            renderOrder(views, lastOrder, context, appWidgetManager, appWidgetId)
        }

        scheduleRefresh(views, context, appWidgetManager, appWidgetId, loadCacheOrder == false)
    }

    private fun renderOrder(views: RemoteViews, order: Order?, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        // Caches the order, including null, for the next resize.
        lastOrder = order

        // Any previous countdown for this widget is cancelled first, so two timers never write the
        // same view.
        timers[appWidgetId]?.cancel()

        if (order == null) {

            setEmptyState(views, true)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            return
        } else {

            setEmptyState(views, false)
        }

        // Each tick rewrites the timer text and pushes the whole RemoteViews. When the countdown
        // ends, updateWidget reloads orders, so the finished order gives way to the next active
        // one or to the empty state.
        timers[appWidgetId] = OrderTimer(order).apply {

            setOnTick { time, progress ->

                views.setTextViewText(R.id.widget_time_order_timer, time)

                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
            setOnFinish {

                updateWidget(context, appWidgetManager, appWidgetId, false)
            }
            start()
        }

        // Sizing runs once per render, using the remaining time at that moment as the sample text.
        fitTimerText(context, views, appWidgetManager, appWidgetId, order)

        views.setTextViewText(R.id.widget_time_order_date, String.format(
            ResourceUtils.getString(R.string.history_order_time), timeFormatter.format(order.date)))

        // The large layout puts a label before the status; the small one shows the bare status
        // text.
        views.setTextViewText(R.id.widget_time_order_status, if (isLargeLayout(views)) {

            "${ResourceUtils.getString(R.string.history_order_status)} ${OrderStatusHelper.statusText(order)}"
        } else {

            OrderStatusHelper.statusText(order)
        })

        // The prepayment icon shows only for a paid order in the small layout; every other case
        // hides it.
        views.setViewVisibility(R.id.widget_time_order_prepayment, when(order.payment?.status) {

            PaymentStatus.YES -> if(isLargeLayout(views)) {

                View.GONE
            } else {

                View.VISIBLE
            }

            else -> View.GONE
        })

        ContextUtils.getBitmap(context, R.drawable.ic_prepayment, noValue)?.let {

            views.setImageViewBitmap(R.id.widget_time_order_prepayment, it)
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Switches between the empty message and the order content, so exactly one of the two is
     * visible.
     */
    private fun setEmptyState(views: RemoteViews, show: Boolean) {

        views.setViewVisibility(R.id.widget_time_order_empty, when {

            show -> View.VISIBLE

            else -> View.GONE
        })

        views.setViewVisibility(R.id.widget_time_order_content_container, when {

            show -> View.GONE

            else -> View.VISIBLE
        })
    }

    private fun fitTimerText(context: Context, views: RemoteViews, appWidgetManager: AppWidgetManager, appWidgetId: Int, order: Order?) {

        // The large layout keeps the text size set in its XML.
        if (isLargeLayout(views) == true) {

            return
        }

        // An off-screen TextView styled like the timer supplies the Paint used to measure the
        // text.
        val textView = TextView(context)
        ViewUtils.setTextAppearance(textView, R.style.TimerTextStyleSmall)

        val paint = textView.paint

        val options = getWidgetOptions(appWidgetId, appWidgetManager)

        // The usable width is the widget's minimum width minus 41 dp. A minimum width of 41 dp or
        // less, including missing options, skips resizing.
        val targetWidth: Int = ContextUtils.dpToPx(context, getMinWidth(options) - 41)

        if(targetWidth <= 0) {
            return
        }

        val bounds = Rect()

        // With no order, "00:00:00" is measured instead.
        val text = order?.let {TimerTextFormatter.format(OrderTimer.remainingTime(order))}?: "00:00:00"

        paint.getTextBounds(text, 0, text.length, bounds)

        val preferredWidth = bounds.width()

        // Scales the font by the ratio of available to measured width: a 200 px target, a 250 px
        // text and a 40 px font give 32 px.
        var timerTextSize: Float = (targetWidth.toFloat() / preferredWidth) * paint.textSize

        // The text is only ever shrunk, never enlarged beyond the style's size.
        timerTextSize = minOf(timerTextSize, paint.textSize)

        views.setTextViewTextSize(R.id.widget_time_order_timer, TypedValue.COMPLEX_UNIT_PX, timerTextSize)
    }

    private fun showProgress(views: RemoteViews, show: Boolean, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        views.setViewVisibility(R.id.widget_time_order_progress, when(show) {

            true -> View.VISIBLE

            false -> View.GONE
        })

        // INVISIBLE keeps the refresh button's space, so the layout does not shift while the
        // progress indicator shows.
        views.setViewVisibility(R.id.widget_time_order_refresh, when(show) {

            true -> View.INVISIBLE

            false -> View.VISIBLE
        })

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun scheduleRefresh(views: RemoteViews, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, showProgress: Boolean) {

        if(showProgress == true) {

            showProgress(views, true, appWidgetManager, appWidgetId)
        }

        // The load starts 300 ms later on the main thread, after the base layout has been pushed.
        Handler(Looper.getMainLooper()).postDelayed(DelayedRefresh(views, appWidgetManager, appWidgetId, context), 300)
    }

    /**
     * Holds the RemoteViews built by updateWidget, so the loaded order is written into the same
     * layout choice.
     */
    private inner class DelayedRefresh(val views: RemoteViews, val appWidgetManager: AppWidgetManager, val appWidgetId: Int, val context: Context): Runnable {

        override fun run() {

            val requestBody = OrderHistoryRequest(null, 20)

            norneNoController.loadOrders(requestBody, ApiRequest<OrderHistoryResponse>().apply {

                onSuccess {

                    showProgress(views, false, appWidgetManager, appWidgetId)

                    // The first order that OrderStatusHelper counts as active is shown. A null
                    // list or no active order gives the empty state.
                    val order = it.orders?.filter { OrderStatusHelper.isActive(it) }?.firstOrNull()
                    renderOrder(views, order, context, appWidgetManager, appWidgetId)
                }

                // A failed load shows the empty state, and renderOrder also cancels the widget's
                // timer.
                onError { _ ->

                    showProgress(views, false, appWidgetManager, appWidgetId)
                    renderOrder(views, null, context, appWidgetManager, appWidgetId)
                }

                setCacheEnabled(false)

            })
        }
    }

    companion object {

        /**
         * Keyed by widget id and held in the companion, so the instance handling a later broadcast
         * can cancel a timer that another instance started.
         */
        private val timers = HashMap<Int, OrderTimer>()

        /**
         * A single cached order shared by all widgets, read only when a resize renders from cache.
         */
        private var lastOrder: Order? = null
    }
}
