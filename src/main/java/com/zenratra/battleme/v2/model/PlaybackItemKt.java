/*
 * Extension functions on PlaybackItem. One decides whether an item belongs to the user id held by
 * AppSettings2, and the other decides whether two items refer to the same content uid.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.wrapper.BattlePlayerWrapper;
import com.zenratra.battleme.v2.model.wrapper.TrackPlayerWrapper;

import java.util.Iterator;

import unnamed.AppSettings2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

public final class PlaybackItemKt {
    /**
     * A battle takes precedence: the result is true if any of its tracks has a user whose id
     * equals the one in AppSettings2. Without a battle, the single track's user is checked
     * instead, and with neither a battle nor a track the result is false.
     */
    public static final boolean isMine(PlaybackItem $this$isMine) {
        Intrinsics.checkNotNullParameter($this$isMine, "$this$isMine");
        BattlePlayerWrapper battleWrapper = $this$isMine.getBattleWrapper();
        Battle battle = battleWrapper != null ? battleWrapper.getBattle() : null;
        Boolean flag;
        if (battle != null) {
            Iterator<Track> it = battle.getTracks().iterator();
            int index = 0;
            // Scans the tracks, stopping at the first match; index becomes -1 when no track
            // matches.
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                User user = it.next().getUser();
                if (user != null && user.getUserId() == AppSettings2.INSTANCE.getUserId()) {
                    break;
                }
                index++;
            }
            flag = Boolean.valueOf(index != -1);
        } else {
            TrackPlayerWrapper trackWrapper = $this$isMine.getTrackWrapper();
            Track track = trackWrapper != null ? trackWrapper.getTrack() : null;
            if (track != null) {
                User user2 = track.getUser();
                flag = Boolean.valueOf(user2 != null && user2.getUserId() == AppSettings2.INSTANCE.getUserId());
            } else {
                flag = null;
            }
        }
        // flag may be null, and comparing it with true turns null into false.
        return Intrinsics.areEqual(flag, true);
    }

    /**
     * Splits both uids into a content type and a number; the items match only when both parts are
     * equal. The same type with number 7 on both sides gives true, while the same number with
     * different types gives false. A null item passes a null uid to splitUid.
     */
    public static final boolean isSameUidItem(PlaybackItem $this$isSameUidItem, PlaybackItem playbackItem) {
        UidContentType.Companion companion = UidContentType.Companion;
        Pair<Pair<UidContentType, Integer>, Pair<UidContentType, Integer>> zip = TuplesKt.to(companion.splitUid($this$isSameUidItem != null ? $this$isSameUidItem.getUid() : null), companion.splitUid(playbackItem != null ? playbackItem.getUid() : null));
        Pair<UidContentType, Integer> first = zip.component1();
        Pair<UidContentType, Integer> second = zip.component2();
        return first.getFirst() == second.getFirst() && ((Number) first.getSecond()).intValue() == ((Number) second.getSecond()).intValue();
    }
}
