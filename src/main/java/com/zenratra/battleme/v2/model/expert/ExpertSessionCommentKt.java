/*
 * Holds a static helper that Java can call on a Marks instance, with the Marks passed as the first
 * argument.
 */
package com.zenratra.battleme.v2.model.expert;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ExpertSessionCommentKt {
    /**
     * @return `true` if bars, delivery and impression are all set.
     */
    public static final boolean isFullRated(@NotNull ExpertSessionComment.Marks $this$isFullRated) {
        Intrinsics.checkNotNullParameter($this$isFullRated, "$this$isFullRated");
        // Only null counts as missing; a mark of 0f still counts as set.
        return !($this$isFullRated.getBars() == null || $this$isFullRated.getDelivery() == null || $this$isFullRated.getImpression() == null);
    }

}
