/*
 * Extension property info for BeatCollectionInfo: returns the description of a BeatCollection, the
 * bio of a BeatMaker and null for any other instance.
 */
package com.zenratra.battleme.v2.model.beat;

import kotlin.jvm.internal.Intrinsics;

public final class BeatCollectionInfoKt {
    public static final String getInfo(BeatCollectionInfo $this$info) {
        Intrinsics.checkNotNullParameter($this$info, "$this$info");
        return $this$info instanceof BeatCollection ? ((BeatCollection) $this$info).getDescription() : $this$info instanceof BeatMaker ? ((BeatMaker) $this$info).getBio() : null;
    }
}
