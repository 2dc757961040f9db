/*
 * Gson calls deserialize for each ServerEffectDto. A non-object element, or one without a
 * primitive "type", throws JsonParseException and fails the whole parse. params keeps only numeric
 * entries, as floats, and is null when "params" is missing or not an object.
 */
package com.zenratra.battleme.v2.model.rest.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.zenratra.battleme.v2.model.studio.newstudio.ServerEffectDto
import java.lang.reflect.Type

/** Reads a draft effect: "type", and its numeric "params"; other params (text, flags) are skipped. */
class ServerDraftEffectDeserializer : JsonDeserializer<ServerEffectDto> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ServerEffectDto {
        val obj = json.takeIf { it.isJsonObject }?.asJsonObject ?: throw JsonParseException("An effect must be an object")
        val type = obj.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: throw JsonParseException("An effect needs a type")
        // E.g. params {"gain": 2, "on": true} yields {gain=2.0}, because the boolean is not a
        // number.
        val params = obj.get("params")?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()
            ?.filter { it.value.isJsonPrimitive && it.value.asJsonPrimitive.isNumber }
            ?.associate { it.key to it.value.asFloat }
        return ServerEffectDto(type, params)
    }
}
