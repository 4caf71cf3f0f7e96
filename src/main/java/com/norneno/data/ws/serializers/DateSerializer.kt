/*
 * Reads and writes Date values as "yyyy-MM-dd HH:mm:ss" strings in the branch time zone from
 * BranchPreferences, with both directions sharing one lazily built formatter.
 */
package com.norneno.data.ws.serializers

import app.core.data.prefs.BranchPreferences
import com.norneno.domain.format.DateFormatter
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

class DateSerializer : JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * The time zone is read once, on first use, so a later preference change does not reach this
     * instance.
     */
    private val formatter by lazy {
        DateFormatter("yyyy-MM-dd HH:mm:ss").apply {
            timeZone = BranchPreferences.getTimeZone()
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Date =
            try {
                // Access is synchronized because both methods share this formatter; a parse error
                // or null result yields the current time instead of failing.
                synchronized(formatter) { formatter.parse(json.asString) } ?: Date()
            } catch (e: Exception) {
                Date()
            }

    override fun serialize(src: Date, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
            JsonPrimitive(synchronized(formatter) { formatter.format(src) })
}
