package com.norneno.presentation.base.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing (px) around each item of a list: start, top, bottom, end. */
class ItemSpacingDecoration(
    private val start: Int,
    private val top: Int,
    private val bottom: Int,
    private val end: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Rect.set takes left, top, right, bottom. So [start] is always the left side and [end]
        // the right, even in right-to-left layouts.
        outRect.set(start, top, end, bottom)
    }
}
