/*
 * Maps a SocialNetwork to and from a flat JSON object of string keys and string values. A JSON
 * array on input, whatever its contents, yields a SocialNetwork with a null map. Serialize writes
 * an empty object when that map is null.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.about.SocialNetwork
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SocialNetworkSerializer : JsonSerializer<SocialNetwork>, JsonDeserializer<SocialNetwork> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SocialNetwork {

        if (json is JsonArray) {
            return SocialNetwork(null)
        }

        val obj = json.asJsonObject.entrySet()
        val socialNetworkMap = HashMap<String, String>()

        for (entry in obj) {
            // A number value is converted by asString, e.g. 5 becomes "5"; a nested object throws
            // and aborts deserialization.
            socialNetworkMap[entry.key] = entry.value.asString
        }

        return SocialNetwork(socialNetworkMap)
    }

    override fun serialize(
        src: SocialNetwork,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val socialNetworkMap = src.socialNetworks
        val obj = JsonObject()
        socialNetworkMap?.entries?.forEach {
            // Keys come out in HashMap iteration order, which need not match the order they were
            // read in.
            obj.add(it.key, JsonPrimitive(it.value))
        }
        return obj
    }
}
