/*
 * Adapts a plain lambda to SwipeRefreshLayout's listener and runs it on each pull-to-refresh.
 */
package com.norneno.presentation.feature.user.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshListener(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = callback()
}
