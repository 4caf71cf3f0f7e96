/*
 * Deserializes FieldError by handing JSON objects to a separate Gson instance, returning null for
 * any non-object input.
 */
package com.norneno.data.ws.serializers

import com.norneno.data.dto.FieldError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class FieldErrorSerializer : JsonDeserializer<FieldError> {

    /**
     * Using this Gson rather than the passed context means this deserializer is not re-entered for
     * the same type; none of the custom adapters are registered on it.
     */
    private val adapter: Gson = GsonBuilder().serializeNulls().create();

    override fun deserialize(json: JsonElement?, typeOfT: Type?,
                             context: JsonDeserializationContext?): FieldError? {

        if (json !is JsonObject) return null

        return adapter.fromJson(json, typeOfT);
    }
}
