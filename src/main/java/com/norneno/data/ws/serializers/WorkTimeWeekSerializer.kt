/*
 * Converts WorkTime to and from a JSON object with two optional sections. "splitted" maps each day
 * key "1" to "7" to an object whose "times" array lists TimePeriod strings, and "glued" maps each
 * day key to one TimePeriod string. Deserialize fills days from the first section and daysGlued
 * from the second, leaving a list empty when its section is absent or not an object. Serialize
 * writes a section only when its list has exactly seven entries.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkTimeWeekSerializer: JsonSerializer<WorkTime>, JsonDeserializer<WorkTime> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WorkTime {

        val obj = json.asJsonObject

        // Turns one day's object into its periods, keeping the order of the "times" array; an
        // empty array gives a day with no periods.
        fun parseDay(jo: JsonObject): WorkTimeDay {
            val timesArray = jo.getAsJsonArray("times")
            val periods = List(timesArray.size()) { i ->
                TimePeriod(timesArray[i].asString)
            }

            return WorkTimeDay(periods)
        }

        // A missing key returns null, and a non-object value throws and is caught, so both cases
        // count as an absent section.
        val splitted = try { obj.getAsJsonObject("splitted") } catch (e: Exception) { null }
        // Once the section exists, all seven day keys must be present; a missing day passes null
        // to parseDay, which throws uncaught.
        val days = splitted?.run { List(7) { index -> parseDay(getAsJsonObject((index + 1).toString()))} } ?: emptyList()

        val glued = try { obj.getAsJsonObject("glued") } catch (e: Exception) { null }
        // As above, each of the seven keys must hold a string, or the whole deserialization fails.
        val daysGlued = glued?.run { List(7) { index -> TimePeriod(getAsJsonPrimitive((index + 1).toString()).asString)} } ?: emptyList()

        return WorkTime(days, daysGlued)
    }

    override fun serialize(
        src: WorkTime,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val days = src.days
        val daysGlued = src.daysGlued

        val outerObject = JsonObject()

        // Any other length, including the empty list deserialize produces for an absent section,
        // omits "splitted", so absence round-trips as absence.
        if (days.size == 7) {

            fun toJsonDay(day: WorkTimeDay): JsonObject {

                val workTimeDay = day.periods

                val hoursObject = JsonArray()

                for (time in workTimeDay) {
                    val hourObj = JsonPrimitive(time.toString())
                    hoursObject.add(hourObj)
                }

                val hoursOuter = JsonObject()
                hoursOuter.add("times", hoursObject)

                return hoursOuter
            }

            val gluedObj = JsonObject()
            // Day at index i goes under key i + 1, e.g. days[0] under "1".
            for (i in days.indices) {
                gluedObj.add((i + 1).toString(), toJsonDay(days[i]))
            }
            outerObject.add("splitted", gluedObj)
        }

        // Same seven-entry rule as above; a shorter or longer daysGlued omits "glued" entirely.
        if (daysGlued.size == 7) {

            val splittedObj = JsonObject()
            for (i in daysGlued.indices) {
                splittedObj.addProperty((i + 1).toString(), daysGlued[i].toString())
            }
            outerObject.add("glued", splittedObj)
        }

        // If neither list has seven entries, the result is an empty object.
        return outerObject
    }
}
