package app.core.data.storage

import app.core.data.prefs.PreferenceStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Holds the geocoder query store. */
object GeoQueryStorage {

    val geoQueries: GeoQueries
        get() = GeoQueries

    /** Constant query parameters of the geocoder's reverse and search protocols; each read is a fresh copy. */
    object GeoQueries : PreferenceStore("geo_queries") {

        private const val KEY_REVERSE = "reverse"
        private const val KEY_SEARCH = "search"

        fun reverseQuery(): JsonObject? = read(KEY_REVERSE)

        fun searchQuery(): JsonObject? = read(KEY_SEARCH)

        fun setReverseQuery(query: JsonObject?) = write(KEY_REVERSE, query)

        fun setSearchQuery(query: JsonObject?) = write(KEY_SEARCH, query)

        /**
         * Parsed again on each call, so changing the result leaves the stored query as it is.
         */
        private fun read(key: String): JsonObject? =
            prefs.getString(key, null)?.let { JsonParser.parseString(it).asJsonObject }

        /**
         * Null removes the key.
         */
        private fun write(key: String, query: JsonObject?) =
            prefs.edit().putString(key, query?.toString()).apply()
    }
}
