/*
 * Playlist origin kinds; isExpertTracks matches a playlist's origin string against
 * EXPERT_TRACKS.name().
 */
package com.zenratra.battleme.v2.model.playlist;

public enum PlaylistType {
    EXPERT_TRACKS;

}
