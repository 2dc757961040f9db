/*
 * Describes one discovery section read by Gson, with title, subtitle, a generic item list and a
 * raw type string that is mapped to DiscoverySectionType on each read.
 */
package com.zenratra.battleme.v2.model.discovery

import com.google.gson.annotations.SerializedName

data class DiscoverySection<out T>(
        val title: String? = null,
        val subtitle: String? = null,
        val items: List<T>? = null,
        val collectionUid: String? = null,
        @SerializedName(JSON_FIELD_TYPE)
        private val _type: String? = null,
        val subtype:String? = null
) {
    companion object {
        const val JSON_FIELD_TYPE = "type"
        const val SCREEN_DISCOVERY = "DISCOVERY"
        const val SCREEN_RAP_FAME_TV = "RAPFAME_TV"
    }

    val type: DiscoverySectionType
        get() = DiscoverySectionType.getTypeByNameSafe(_type)

    /**
     * Uses collectionUid when subtype is null: type A with collectionUid c1 gives A_c1.
     */
    val uniqueId: String
        get() = "${_type}_${subtype ?: collectionUid}"
}
