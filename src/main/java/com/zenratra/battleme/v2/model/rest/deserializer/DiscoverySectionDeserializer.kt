/*
 * Parses a discovery section JSON object into a DiscoverySection whose item class depends on the
 * object's "type" field. deserialize reads that field, resolves it to a DiscoverySectionType, gets
 * the matching generic Type from getType and hands the whole object to a second, lazily built
 * Gson. That Gson has its own Feed deserializer, a Date adapter that delegates to WebApiManager,
 * the Feed uid adapter factory and lenient parsing. This deserializer is not registered on it, so
 * the nested parse does not come back here.
 */
package com.zenratra.battleme.v2.model.rest.deserializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.HashTag
import com.zenratra.battleme.v2.model.RapFameTvItem
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.discovery.DiscoverySection
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType
import com.zenratra.battleme.v2.model.discovery.DiscoverySectionType.*
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.top.TopSection
import com.zenratra.battleme.v2.model.top.TopCrewOld
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.rest.WebApiManager
import java.lang.reflect.Type
import java.util.Date
import com.zenratra.battleme.v2.model.news.FeedUidTypeAdapterFactory

class DiscoverySectionDeserializer : JsonDeserializer<DiscoverySection<out Any>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?):
            DiscoverySection<out Any> {
        // Throws if the element is null or is not a JSON object, for example a top-level array.
        val jsonObject = json as JsonObject

        val typeJson = jsonObject["type"]
        // A JSON null "type" is passed as an empty string and a missing key as null;
        // getTypeByNameSafe resolves both.
        val type = GSON_OBJECT.getType(DiscoverySectionType.getTypeByNameSafe(if (typeJson is JsonNull) "" else typeJson?.asString))

        // Parses the same element again with the chosen Type, so the items become concrete
        // objects; the context passed in is not used.
        return GSON_OBJECT.fromJson(json, type)
    }

    companion object {
        /**
         * Built once on first access and then shared by every call.
         */
        private val GSON_OBJECT: Gson by lazy {
            WebApiManager.let { webApiManager ->
                GsonBuilder()
                    .registerTypeAdapter(Feed::class.java, FeedDeserializer())
                    .registerTypeAdapter(Date::class.java, JsonDeserializer<Date> { json, type, context -> webApiManager.deserializeDate(json, type, context) })
                    .registerTypeAdapterFactory(FeedUidTypeAdapterFactory)
                    .setLenient()
                    .create()
            }
        }
    }

    // Maps the section type to the concrete generic type the section items are parsed as
    private fun Gson.getType(type: DiscoverySectionType): Type =
        when(type) {
            // Anonymous TypeToken subclasses keep the generic argument at runtime; a type with no
            // branch falls to DiscoverySection<Any>, whose items Gson reads as maps, lists and
            // primitives.
            CONTESTS -> object : TypeToken<DiscoverySection<Contest>>() {}.type
            EMBEDDED_VIDEO -> object : TypeToken<DiscoverySection<RapFameTvItem>>() {}.type
            FEATURED_USERS -> object : TypeToken<DiscoverySection<User>>() {}.type
            BEATS -> object : TypeToken<DiscoverySection<Beat>>() {}.type
            TRENDING_TAGS -> object : TypeToken<DiscoverySection<HashTag>>() {}.type
            HOT_CREWS -> object : TypeToken<DiscoverySection<TopCrewOld>>() {}.type
            TOP_ARTISTS,
            TOP_BATTLERS -> object : TypeToken<DiscoverySection<User>>() {}.type
            // Collection sections parse their items as Feed, which goes through the
            // FeedDeserializer registered above.
            VIDEO_COLLECTION,
            BATTLE_COLLECTION,
            COLLAB_COLLECTION,
            TRACKS_COLLECTION -> object : TypeToken<DiscoverySection<Feed>>() {}.type
            PLAYLISTS -> object : TypeToken<DiscoverySection<Playlist>>() {}.type
            // The chart sections list the charts by their TopSection names.
            TOP_CHARTS_CONTENT,
            TOP_CHARTS_USERS -> object : TypeToken<DiscoverySection<TopSection>>() {}.type
            else -> object : TypeToken<DiscoverySection<Any>>() {}.type
        }
}
