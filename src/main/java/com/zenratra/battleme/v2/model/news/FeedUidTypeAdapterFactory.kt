/*
 * For each Gson it builds at most one derived Gson that skips Feed's uid field, and it maps each
 * derived Gson back to its source. create uses that map to tell which side is calling: a top-level
 * class with its own uid goes to the derived Gson, and a nested Feed class without one goes back
 * to the source.
 */
package com.zenratra.battleme.v2.model.news

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Modifier
import java.util.WeakHashMap

/**
 * Feed keeps the "uid" of most items in its own field, while User and the Kotlin models that
 * override uid keep it in a field of their own; Gson refuses a class with two fields named "uid".
 * Registered on a GsonBuilder, this factory reads and writes such a class with Feed's field left
 * out, so "uid" goes to the class's own field; every other Feed class keeps Feed's field, also
 * when it is nested in such a class.
 */
object FeedUidTypeAdapterFactory : TypeAdapterFactory {

    /** Gson -> the Gson that leaves Feed's uid field out, and back. */
    private val withoutFeedUid = WeakHashMap<Gson, Gson>()
    private val withFeedUid = WeakHashMap<Gson, Gson>()

    private object FeedUidField : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean =
            f.declaringClass == Feed::class.java && f.name == Feed.JSON_FIELD_ITEM_UID

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }

    private fun hasOwnUid(raw: Class<*>): Boolean {
        var c: Class<*>? = raw
        while (c != null && c != Feed::class.java) {
            // Static and transient fields don't count, because Gson leaves them out by default and
            // they cause no clash. The walk stops before Feed, so Feed's own field never counts.
            if (c.declaredFields.any { it.name == Feed.JSON_FIELD_ITEM_UID && (it.modifiers and (Modifier.STATIC or Modifier.TRANSIENT)) == 0 }) {
                return true
            }
            c = c.superclass
        }
        return false
    }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        // Returning null lets Gson's later factories handle types that aren't Feed, and Feed
        // itself.
        if (!Feed::class.java.isAssignableFrom(raw) || raw == Feed::class.java) return null
        val outer = synchronized(this) { withFeedUid[gson] }
        if (outer != null) {
            // Inside a class with its own uid: a nested Feed class without one reads as usual.
            return if (hasOwnUid(raw)) null else outer.getAdapter(type)
        }
        if (!hasOwnUid(raw)) return null
        val inner = synchronized(this) {
            withoutFeedUid.getOrPut(gson) {
                gson.newBuilder()
                    .addDeserializationExclusionStrategy(FeedUidField)
                    .addSerializationExclusionStrategy(FeedUidField)
                    .create()
                    .also { withFeedUid[it] = gson }
            }
        }
        return inner.getAdapter(type)
    }
}
