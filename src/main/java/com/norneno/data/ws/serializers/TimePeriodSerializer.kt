/*
 * Maps a TimePeriod to a single JSON string and back. Deserialize passes the raw string to the
 * TimePeriod constructor, and serialize writes toString, so round-tripping relies on the two
 * agreeing on format.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TimePeriodSerializer : JsonSerializer<TimePeriod>, JsonDeserializer<TimePeriod> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TimePeriod {
        // Throws if the element is an object, or an array that does not hold exactly one element.
        return TimePeriod(json.asString)
    }

    override fun serialize(
        timePeriod: TimePeriod,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(timePeriod.toString())
    }
}
