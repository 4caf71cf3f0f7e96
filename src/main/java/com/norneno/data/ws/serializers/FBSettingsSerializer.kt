/*
 * Builds FBSettings from the "id" and "name" string fields of a JSON object and returns null for
 * non-object input; only deserialization is handled.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.settings.FBSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class FBSettingsSerializer : JsonDeserializer<FBSettings> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?,
                             context: JsonDeserializationContext?): FBSettings? {

        if (json !is JsonObject) return null
        // A missing "id" or "name" throws here instead of returning null.
        val id = json.getAsJsonPrimitive("id").asString
        val name = json.getAsJsonPrimitive("name").asString

        return FBSettings(id, name)
    }
}
