/*
 * Each create() call returns a new NetworkSettings, but both getters hand out the same shared
 * singletons: an exclusion strategy, and a factory that binds every Boolean or boolean to one
 * lenient adapter. Both must be registered on a GsonBuilder to take effect.
 */
package com.zenratra.battleme.v2.rest

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson settings of the backend's JSON: booleans may come as true/false, 1/0 or their text, and
 * fields that hold Android objects (views, contexts, bitmaps, uris kept by a model for the screen)
 * are neither sent nor read.
 */
class NetworkSettings private constructor() {

    fun getTypeAdapterFactory(): TypeAdapterFactory = BooleanAdapterFactory

    fun getExclusionStrategy(): ExclusionStrategy = AndroidFieldsExclusion

    companion object {
        @JvmStatic
        fun create() = NetworkSettings()
    }

    private object AndroidFieldsExclusion : ExclusionStrategy {
        /**
         * Matches the field's declared type name, so a field declared as Object or another
         * non-android type is still serialized.
         */
        override fun shouldSkipField(f: FieldAttributes): Boolean = f.declaredClass.name.startsWith("android.")

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }

    private object BooleanAdapterFactory : TypeAdapterFactory {
        @Suppress("UNCHECKED_CAST")
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            val raw = type.rawType
            // Returning null lets Gson fall through to its other factories for every non-Boolean
            // type.
            if (raw != Boolean::class.javaPrimitiveType && raw != Boolean::class.javaObjectType) return null
            return LenientBooleanAdapter as TypeAdapter<T>
        }
    }

    private object LenientBooleanAdapter : TypeAdapter<Boolean?>() {
        override fun write(out: JsonWriter, value: Boolean?) {
            if (value == null) out.nullValue() else out.value(value)
        }

        override fun read(reader: JsonReader): Boolean? = when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            // nextInt rejects fractions such as 0.5, so only whole numbers decode; any nonzero
            // value, e.g. 2, reads true.
            JsonToken.NUMBER -> reader.nextInt() != 0
            // Case-insensitive "true" or exactly "1" gives true; any other text, such as "yes" or
            // "0", gives false.
            JsonToken.STRING -> reader.nextString().let { it.equals("true", true) || it == "1" }
            else -> reader.nextBoolean()
        }
    }
}
