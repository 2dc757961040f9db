/*
 * JvmName makes Java see these as statics of PlaylistExtensions; each body just calls the
 * PlaylistKt static of the same name.
 */
@file:JvmName("PlaylistExtensions")

package com.zenratra.battleme.v2.model.playlist

// The Kotlin forms of the playlist helpers (PlaylistKt holds them as Java statics), for the Kotlin
// callers that import them as extensions.

fun Playlist.getLocalType(): PlaylistLocalType? = PlaylistKt.getLocalType(this)

fun Playlist.isExpertTracks(): Boolean = PlaylistKt.isExpertTracks(this)

fun Playlist.isLocal(): Boolean = PlaylistKt.isLocal(this)

fun Playlist.isMine(): Boolean = PlaylistKt.isMine(this)
