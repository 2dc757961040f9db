/*
 * Static helpers that take a Playlist as their first argument. isLocal, which tests for a negative
 * id decoded from the uid, is the base test that getLocalType and isMine build on.
 */
package com.zenratra.battleme.v2.model.playlist;

import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.content.UidContentType;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AppSettings;

public final class PlaylistKt {
    public static final PlaylistLocalType getLocalType(Playlist $this$localType) {
        return isLocal($this$localType) ? PlaylistLocalType.JUDGE_TRACKS : null;
    }

    /**
     * Intrinsics.areEqual accepts a null origin and returns false for it.
     */
    public static final boolean isExpertTracks(Playlist $this$isExpertTracks) {
        return Intrinsics.areEqual($this$isExpertTracks.getOrigin(), PlaylistType.EXPERT_TRACKS.name());
    }

    public static final boolean isLocal(Playlist $this$isLocal) {
        return UidContentType.Companion.getIdFromUid($this$isLocal.getUid()) < 0;
    }

    public static final boolean isMine(Playlist $this$isMine) {
        User it = $this$isMine.getUser();
        // && binds before ||, so a local playlist counts as mine even without a user. Otherwise
        // the owner's id must equal AppSettings.instance.getUserId().
        return it != null && it.getUserId() == AppSettings.instance.getUserId() || PlaylistKt.isLocal($this$isMine);
    }
}
