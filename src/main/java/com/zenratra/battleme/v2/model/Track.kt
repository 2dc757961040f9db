/*
 * Helpers for labelling and classifying a Track, with fallbacks when the track or its fields are
 * missing.
 */
package com.zenratra.battleme.v2.model

import com.zenratra.battleme.R
import unnamed.AppSettings
import unnamed.ResourceHelper

/**
 * A null contest or a blank contest uid gives false.
 */
val Track.isTournamentTrack: Boolean
    get() = contest?.uid.isNullOrBlank().not()

fun getTrackNameSafe(track: Track?, defValue: String? = ResourceHelper.getString(R.string.track_empty_title)): String? {
    return if (track != null && track.name?.isNotEmpty() == true) {
        track.name
    } else {
        defValue
    }
}

fun getTrackCaptionWithUser(track: Track?, defValue: String?): String {
    // With no user the caption starts with "Unknown", so it reads "Unknown - " followed by the
    // name or defValue.
    return "${track?.user?.displayName ?: "Unknown"} - ${getTrackNameSafe(track, defValue)}"
}

fun isMine(track: Track?): Boolean {
    return track?.user?.userId == AppSettings.currentUserId()
}
