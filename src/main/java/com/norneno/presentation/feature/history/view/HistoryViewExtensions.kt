/*
 * Fits the history views' calls to the members the shared views and data classes really have. It
 * gives property forms over getters and setters, widens Float coordinates to Double, and turns a
 * cache flag into its opposite. Its listener setters write the views' listener properties.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.payment.Payment
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.feature.history.location.OrderLocationMap
import com.norneno.presentation.utils.NavigationHelper
import app.core.ui.features.history.list.adapter.ExpandListener
import java.util.Date

// Property and setter forms the history views call on members that exist in another form.

internal var IconDateTextView.text: CharSequence?
    get() = null
    set(value) = setText(value?.toString())

/**
 * As with text above, reading gives null; only setting reaches the view.
 */
internal var IconDateTextView.date: Date?
    get() = null
    set(value) = setDate(value)

internal val Payment.isOnlinePay: Boolean
    get() = isOnlinePay()

internal val PickupAddress.isInitedCoordinates: Boolean
    get() = isInitedCoordinates()

internal fun NavigationHelper.openRoute(context: Context, title: String, address: String, latitude: Float, longitude: Float) =
    openRoute(context, title, address, latitude.toDouble(), longitude.toDouble())

/**
 * useCache true loads through the memory cache; false skips it.
 */
internal fun WebImageView.loadUrl(imageUrl: String?, isShowProgressBar: Boolean, useCache: Boolean) =
    loadUrl(imageUrl, isShowProgressBar, skipMemoryCache = !useCache)

internal fun HistoryOrderButtonsView.setMapClickListener(listener: ((String) -> Unit)?) {
    // Null ids are dropped before the listener is called; a null listener clears the view's
    // listener.
    mapClickListener = listener?.let { { id: String? -> if (id != null) it(id) } }
}

internal fun HistoryOrderButtonsView.setPayClickListener(listener: ((String, Payment) -> Unit)?) {
    payClickListener = listener
}

internal fun HistoryOrderButtonsView.setExpandListener(listener: ExpandListener?) {
    expandListener = listener
}

internal fun OrderLocationMap.setMapClickListener(listener: ((String?) -> Unit)?) {
    mapClickListener = listener
}

/** Stops following the courier (`null`). */
internal fun OrderLocationMap.updateLocation(orderId: String?) = setOrder(orderId)
