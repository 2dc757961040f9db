/*
 * Playlist creation body where isPrivate goes out as JSON key "private" and description is
 * optional.
 */
package com.zenratra.battleme.v2.model.rest.request

import com.google.gson.annotations.SerializedName

data class PlaylistCreateRequest(
        val name: String,
        @SerializedName("private")
        val isPrivate: Boolean,
        val description: String? = null,
)
