package app.shared.base.helpers.progress

/** Loading progress shared by the menu's lists; the menu keeps none between its categories, so a reset has nothing to clear. */
object ProgressHelper {
    /**
     * Has no effect, however often it is called.
     */
    fun reset() {}
}
