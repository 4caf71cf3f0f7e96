package norneno.core.view.listeners

/**
 * The callback gets no arguments, so it has no view or position to work with.
 */
interface ClickListener {
    fun onClick()
}
