/*
 * Helpers over Feed items: whether a track or battle entry is a video, and the first two
 * colon-separated parts of an entry's uid.
 */
package com.zenratra.battleme.v2.model.news;

import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Track;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FeedKt {
    public static final boolean isVideo(Feed $this$isVideo) {
        Intrinsics.checkNotNullParameter($this$isVideo, "$this$isVideo");
        // Only Track and Battle carry a video flag; every other feed type reports false.
        if ($this$isVideo instanceof Track) {
            return ((Track) $this$isVideo).isVideo();
        }
        if ($this$isVideo instanceof Battle) {
            return ((Battle) $this$isVideo).isVideo();
        }
        return false;
    }

    public static final String getUidMainPart(Feed $this$uidMainPart) {
        Intrinsics.checkNotNullParameter($this$uidMainPart, "$this$uidMainPart");
        // Example: the uid "ba:15:7" gives "ba:15". With fewer than two parts getOrNull returns
        // null, so "ba" yields "ba:null".
        List uidSplittedBy = StringsKt.split($this$uidMainPart.getUid(), new char[]{':'}, false, 0);
        return ((String) CollectionsKt.getOrNull(uidSplittedBy, 0)) + ":" + ((String) CollectionsKt.getOrNull(uidSplittedBy, 1));
    }
}
