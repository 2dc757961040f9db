package com.zenratra.battleme.v2.model.playlist

/** The playlist fields to change (PUT playlists/{uid}). */
data class PlaylistUpdate(
    val name: String?,
    val isPrivate: Boolean?,
    val description: String?,
    val imgUrl: String?
) {
    /** Java callers' form: bit 8 of [mask] leaves [imgUrl] out. */
    constructor(name: String?, isPrivate: Boolean?, description: String?, imgUrl: String?, mask: Int, marker: Any?) :
            this(name, isPrivate, description, if (mask and 8 != 0) null else imgUrl)
}
