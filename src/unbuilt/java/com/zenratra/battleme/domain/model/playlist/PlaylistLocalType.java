/*
 * Maps local playlist kinds to fixed integer ids; JUDGE_TRACKS, the only constant, uses -1.
 */
package com.zenratra.battleme.domain.model.playlist;

public enum  PlaylistLocalType {

    JUDGE_TRACKS(-1);

    PlaylistLocalType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    private final int id;
}
