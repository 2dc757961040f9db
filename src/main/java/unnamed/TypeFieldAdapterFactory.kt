/*
 * A Gson factory that chooses which subtype to read from a label inside the JSON object. It is
 * built with of and given labels with registerSubtype. Once registered with Gson, create returns
 * an adapter only for the exact base type. That adapter reads the whole tree, looks up the label
 * and hands the tree to the subtype's own adapter.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a [baseType] as the subtype registered for the value of its [typeFieldName] field (the
 * field stays in the object), or as [defaultSubtype] for a value that has no subtype; writes each
 * subtype with its own adapter.
 */
class TypeFieldAdapterFactory<T : Any> private constructor(
    private val baseType: Class<T>,
    private val typeFieldName: String,
    private val defaultSubtype: Class<out T>
) : TypeAdapterFactory {

    /**
     * A later registration with the same label replaces the earlier subtype.
     */
    private val labelToSubtype = LinkedHashMap<String, Class<out T>>()

    fun registerSubtype(subtype: Class<out T>, label: String): TypeFieldAdapterFactory<T> {
        labelToSubtype[label] = subtype
        return this
    }

    override fun <R> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? {
        // Only the exact base class is handled here; for its subclasses and all other types Gson
        // moves on to its next factory.
        if (type.rawType != baseType) return null
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        val delegates = HashMap<Class<*>, TypeAdapter<*>>()
        // getDelegateAdapter skips this factory, so reading a subtype, even the base type used as
        // the default, cannot loop back here. Each created adapter caches one delegate per class.
        fun delegateFor(subtype: Class<*>): TypeAdapter<*> =
            delegates.getOrPut(subtype) { gson.getDelegateAdapter(this, TypeToken.get(subtype)) }

        return object : TypeAdapter<R>() {
            override fun read(reader: JsonReader): R? {
                val element = elementAdapter.read(reader)
                // A JSON null reads as null.
                if (element == null || element.isJsonNull) return null
                if (!element.isJsonObject) throw JsonParseException("Expected an object for $baseType")
                // A missing or non-primitive type field counts as no label. For example, {"type":
                // {"a": 1}} is read as defaultSubtype, and so is a label that was never
                // registered.
                val label = element.asJsonObject.get(typeFieldName)?.takeIf { it.isJsonPrimitive }?.asString
                val subtype = label?.let { labelToSubtype[it] } ?: defaultSubtype
                @Suppress("UNCHECKED_CAST")
                return delegateFor(subtype).fromJsonTree(element) as R
            }

            override fun write(out: JsonWriter, value: R?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                // Writing ignores the labels: the value's runtime class picks the adapter, so the
                // type field appears only if that subtype's own adapter writes it.
                @Suppress("UNCHECKED_CAST")
                (delegateFor(value.javaClass) as TypeAdapter<R>).write(out, value)
            }
        }
    }

    companion object {
        @JvmStatic
        fun <T : Any> of(baseType: Class<T>, typeFieldName: String, defaultSubtype: Class<out T>) =
            TypeFieldAdapterFactory(baseType, typeFieldName, defaultSubtype)
    }
}
