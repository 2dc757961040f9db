/*
 * Response wrapping a nullable list of playlists.
 */
package com.zenratra.battleme.v2.model.rest.response

import com.zenratra.battleme.v2.model.playlist.Playlist

data class PlaylistsResponse(
    val result: List<Playlist>?
)
