/*
 * Converts an AboutWorkTime to and from a JSON object keyed "1" through "7", holding one string
 * per day. Deserialize reads those keys in order into a seven-entry list of TimePeriod, and
 * serialize writes the days back under the same keys using each period's toString.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.delivery.TimePeriod
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AboutWorkTimeWeekSerializer : JsonSerializer<AboutWorkTime>, JsonDeserializer<AboutWorkTime> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AboutWorkTime {
        val obj = json.asJsonObject

        // Index 0 reads key "1", and so on up to index 6 reading "7"; a missing key throws once
        // its string is read in the map step.
        return AboutWorkTime(List(7) { index ->
            obj.getAsJsonPrimitive((index + 1).toString())
        }.map { TimePeriod(it.asString) })
    }

    override fun serialize(
        src: AboutWorkTime,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val workTimeWeek = src.days
        val daysObj = JsonObject()
        for (i in 1..7) {
            // Assumes src.days has at least seven entries; days[0] is written under "1".
            daysObj.add(i.toString(), JsonPrimitive(workTimeWeek[i - 1].toString()))
        }
        return daysObj
    }
}
