package app.core.data.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.domain.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Gson of the stores: DTOs are kept as JSON (TimePeriod as its text, like the server sends it). */
internal val storeGson: Gson = GsonBuilder()
    .registerTypeAdapter(TimePeriod::class.java, TimePeriodSerializer())
    .create()

/** Base of the app's stores: one SharedPreferences file of the app, DTO values as JSON kept in memory once read from it. */
abstract class PreferenceStore(private val fileName: String) {

    protected val prefs: SharedPreferences
        get() = App.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE)

    // Every json() property of the store, so writeAll can walk them all.
    private val jsonValues = mutableListOf<JsonValue<*>>()

    /** A DTO value stored as JSON; written at once, or only by [writeAll] when [writeOnSet] is false. */
    protected fun <T : Any> json(key: String, type: Class<T>, writeOnSet: Boolean = true): ReadWriteProperty<Any, T?> =
        JsonValue(key, type, writeOnSet).also { jsonValues.add(it) }

    protected fun writeAll() {
        val editor = prefs.edit()
        // One editor for all values, applied once.
        jsonValues.forEach { it.write(editor) }
        editor.apply()
    }

    private inner class JsonValue<T : Any>(
        private val key: String,
        private val type: Class<T>,
        private val writeOnSet: Boolean
    ) : ReadWriteProperty<Any, T?> {
        private var source: SharedPreferences? = null
        private var value: T? = null

        override fun getValue(thisRef: Any, property: KProperty<*>): T? {
            val current = prefs
            // Read again whenever prefs returns another instance than the one last read.
            if (source !== current) {
                value = current.getString(key, null)?.let { storeGson.fromJson(it, type) }
                source = current
            }
            return value
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
            this.value = value
            // Marks the value as loaded, so a later get keeps it instead of reading the stored
            // JSON.
            source = prefs
            if (writeOnSet) {
                val editor = prefs.edit()
                write(editor)
                editor.apply()
            }
        }

        fun write(editor: SharedPreferences.Editor) {
            // A value never read nor set is skipped, so writeAll leaves its stored JSON as it is.
            if (source == null) return
            val current = value
            // Null removes the key rather than storing "null".
            if (current == null) editor.remove(key) else editor.putString(key, storeGson.toJson(current))
        }
    }
}
