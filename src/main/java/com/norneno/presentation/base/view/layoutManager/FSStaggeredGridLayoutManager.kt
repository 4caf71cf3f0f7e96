/*
 * Staggered grid layout manager that takes its span count from the context's spanCount extension.
 * It reads the value at construction, and updateSpanCount reads it again when called.
 */
package com.norneno.presentation.base.view.layoutManager

import android.content.Context

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.core.utils.spanCount as getDefaultSpanCount

class FSStaggeredGridLayoutManager(private val context: Context, orientation: Int) : StaggeredGridLayoutManager(context.getDefaultSpanCount(), orientation) {
    fun updateSpanCount() {
        spanCount = context.getDefaultSpanCount()
    }
}
