package com.norneno.presentation.base.view.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder that a click on its click view expands or collapses; [onExpandChanged] tells the adapter. */
open class SelectableViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private var expanded = false

    var onExpandChanged: ((SelectableViewHolder, Boolean) -> Unit)? = null

    fun setClickView(view: View) {
        view.setOnClickListener {
            // The state is set first, so onStateChanged has run before the adapter hears the new
            // value.
            setExpanded(!expanded)
            onExpandChanged?.invoke(this, expanded)
        }
    }

    fun isExpanded(): Boolean = expanded

    /**
     * Called directly, it does not invoke onExpandChanged; only a click does.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        onStateChanged()
    }

    open fun onStateChanged() {}
}
