/*
 * Six playback states with no data, so only their name and declaration order distinguish them.
 */
package com.zenratra.battleme.v2.model.playback;

public enum PlaybackState {
    INIT,
    LOADING,
    PLAYING,
    PAUSED,
    ERROR,
    ENDED
}
