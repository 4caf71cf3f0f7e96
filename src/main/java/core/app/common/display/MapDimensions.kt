package core.app.common.display

object MapDimensions {

    /** The map takes this part of the screen height. */
    fun heightDivider(): Float = 2.5f
}
