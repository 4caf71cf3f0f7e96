/*
 * Adapts a callback to SwipeRefreshLayout.OnRefreshListener, invoking it on every pull-to-refresh.
 */
package com.norneno.presentation.feature.locations.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class ProgressRefreshListener(
        private val callback: () -> Unit
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        callback.invoke()
    }
}
