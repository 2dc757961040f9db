/*
 * Two checks on a draft: getHasLyrics is true only when its lyrics are non-null and non-empty, so
 * whitespace-only lyrics count, and isLyrics is true when its local media path is null or empty,
 * whatever the lyrics hold.
 */
package com.zenratra.battleme.v2.model;

import kotlin.jvm.internal.Intrinsics;

public final class DraftItemKt {
    public static final boolean getHasLyrics(DraftItem draftItem) {
        CharSequence lyrics;
        Intrinsics.checkNotNullParameter(draftItem, "$this$hasLyrics");
        if (draftItem.getLyrics() == null || (lyrics = draftItem.getLyrics()) == null || lyrics.length() <= 0) {
            return false;
        }
        return true;
    }

    public static final boolean isLyrics(DraftItem draftItem) {
        Intrinsics.checkNotNullParameter(draftItem, "$this$isLyrics");
        CharSequence mediaLocalPath = draftItem.getMediaLocalPath();
        if (mediaLocalPath == null || mediaLocalPath.length() == 0) {
            return true;
        }
        return false;
    }
}
