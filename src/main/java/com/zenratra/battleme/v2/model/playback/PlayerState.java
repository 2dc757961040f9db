/*
 * Seven track player events covering preparing, playing, stopping, pausing, resuming, finishing
 * and failing, with no data attached.
 */
package com.zenratra.battleme.v2.model.playback;

public enum PlayerState {
    TRACK_STARTED_PREPARING,
    TRACK_STARTED_PLAYING,
    TRACK_STOPPED_PLAYING,
    TRACK_PAUSED,
    TRACK_RESUMED,
    TRACK_FINISHED_PLAYING,
    TRACK_ERROR
}
