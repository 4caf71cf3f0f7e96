/*
 * A single callback that reports whether something is now expanded.
 */
package app.core.ui.features.history.list.adapter

interface ExpandListener {
    fun onExpandChanged(isExpanded: Boolean)
}
