/*
 * Three playback states: default, active or muted.
 */
package com.zenratra.battleme.v2.model;

public enum UserPlaybackState {
    DEFAULT,
    ACTIVE,
    MUTE
}
