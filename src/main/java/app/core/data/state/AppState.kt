/*
 * Holds the map style JSON in memory only. It starts as, and falls back to, an empty JSON array.
 */
package app.core.data.state

object AppState {

    private const val EMPTY_STYLE = "[]"

    private var style: String = EMPTY_STYLE

    val instance: AppState
        get() = this

    /** Map style JSON for the maps. */
    fun getMapStyle(): String = style

    fun mapStyleJson(): String = style

    fun setMapStyle(json: String?) {
        style = json ?: EMPTY_STYLE
    }
}
