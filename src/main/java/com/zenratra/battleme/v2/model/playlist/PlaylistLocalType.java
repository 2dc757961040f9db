/*
 * Local playlist kinds with a fixed numeric id; JUDGE_TRACKS uses -1, negative like the ids
 * isLocal treats as local.
 */
package com.zenratra.battleme.v2.model.playlist;

public enum PlaylistLocalType {
    JUDGE_TRACKS(-1);

    private final int id;

    private PlaylistLocalType(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}
