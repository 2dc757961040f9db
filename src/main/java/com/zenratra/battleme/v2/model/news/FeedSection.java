/*
 * Defines the news feed tabs. Each tab pairs a URL path segment, a storage table name and a string
 * resource for the tab title. Companion.getSectionByName maps an enum constant name back to its
 * section.
 */
package com.zenratra.battleme.v2.model.news;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum FeedSection {
    /**
     * The constructor order is path, table, resource, so GENERAL's URL path is "common" rather
     * than its constant name.
     */
    HOT("hot", "feeds_hot_metadata", R.string.feed_tab_hot),
    GENERAL("common", "feeds_common_metadata", R.string.feed_tab_general),
    VIDEO("video", "feeds_video_metadata", R.string.feed_tab_video),
    MINE("my", "feeds_my_metadata", R.string.feed_tab_mine);

    public static final Companion Companion = new Companion(null);
    private final int readableResId;
    private final String sectionTableName;
    private final String sectionUrlPath;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FeedSection getSectionByName(String sectionName) {
            for (FeedSection section : FeedSection.values()) {
                // This matches the constant name, such as "GENERAL", and not the URL path
                // "common". The match is case-sensitive, and an unknown or null name returns null.
                if (Intrinsics.areEqual(section.name(), sectionName)) {
                    return section;
                }
            }
            return null;
        }
    }

    FeedSection(String sectionUrlPath, String sectionTableName, int readableResId) {
        this.sectionUrlPath = sectionUrlPath;
        this.sectionTableName = sectionTableName;
        this.readableResId = readableResId;
    }

    public final int getReadableResId() {
        return this.readableResId;
    }

    public final String getSectionTableName() {
        return this.sectionTableName;
    }

    public final String getSectionUrlPath() {
        return this.sectionUrlPath;
    }
}
