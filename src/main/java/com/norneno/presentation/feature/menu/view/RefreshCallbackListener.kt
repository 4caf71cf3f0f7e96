/*
 * Adapts an optional lambda to SwipeRefreshLayout's refresh callback; with a null action a pull
 * triggers nothing.
 */
package com.norneno.presentation.feature.menu.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshCallbackListener(
    private val action: (() -> Unit)?
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        action?.invoke()
    }

}
