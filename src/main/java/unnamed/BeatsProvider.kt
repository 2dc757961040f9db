/*
 * Gives the beats that the app builds itself: the video beat, made anew on each call with
 * VIDEO_BEAT_ID and the name "Video", and the default beat, which comes from BeatProvider.
 */
package unnamed

import com.zenratra.battleme.v2.model.Beat

/**
 * Beats the app knows without the server: the "video beat" that a video recorded with no beat of
 * the library is kept under (its drafts carry its id).
 */
object BeatsProvider {
    /** Id of the video beat; no beat of the server has it. */
    const val VIDEO_BEAT_ID = -2

    fun getVideoBeat(): Beat = Beat(VIDEO_BEAT_ID, "Video", null, null, true)

    fun getDefaultBeat(): Beat = BeatProvider.getDefaultBeat()
}
