/*
 * Wraps either a track or a battle. isTrack checks only whether track is set and ignores type.
 */
package com.zenratra.battleme.v2.model

/**
 * Is used to store battle or track
 */
data class TrackAndFeatWrapper(
        val type: Int = TYPE_TRACK,
        val track: Track? = null,
        val battle: Battle? = null
) {
    companion object {

        private const val TYPE_TRACK = 0
        private const val TYPE_BATTLE_FEAT = 1
    }

    fun isTrack(): Boolean {
        return track != null
    }
}
