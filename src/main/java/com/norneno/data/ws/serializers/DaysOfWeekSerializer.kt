/*
 * Reads a DaysOfWeek from either a JSON array of day strings or a JSON object keyed by day, and
 * always writes it back as an array. For an array the elements become the days; for an object only
 * the keys are kept and the values are read just to check that they convert to strings. An
 * exception stops parsing but keeps the days gathered so far.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.foods.DaysOfWeek
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DaysOfWeekSerializer : JsonSerializer<DaysOfWeek>, JsonDeserializer<DaysOfWeek> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DaysOfWeek {

        val daysList = mutableListOf<String>()

        try {

            if (json is JsonArray) {

                //JsonArray [“1”, “2”, “3”]
                //JsonObject - [“1”:”1”, “2":”1”, “3":”1”]

                for (jsonElement in json) {
                    // asString throws for a nested object or JsonNull, which is caught below and
                    // ends the loop early.
                    jsonElement.asString?.also {
                        daysList.add(it)
                    }
                }
            }

            if (json is JsonObject) {

                for (entry in json.entrySet()) {
                    // The key is added, not the value, so {"1":"1","3":"0"} gives days "1" and
                    // "3".
                    entry.value.asString?.also {
                        daysList.add(entry.key)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Null or primitive input matches neither branch and gives an empty DaysOfWeek.
        return DaysOfWeek(daysList)
    }

    override fun serialize(
        src: DaysOfWeek?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val daysListArray = JsonArray()

        // A null src or null days list produces an empty array.
        src?.days?.forEach {
            daysListArray.add(it)
        }

        return daysListArray
    }
}
