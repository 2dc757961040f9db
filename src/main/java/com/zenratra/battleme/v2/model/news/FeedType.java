/*
 * Lists the kinds of feed item, each with a short code and a table name. getFeedTypeFromShortName
 * maps a code back to its type and returns UNKNOWN when nothing matches.
 */
package com.zenratra.battleme.v2.model.news;

public enum FeedType {
    /**
     * Besides being the fallback, UNKNOWN's own empty short code makes an empty string resolve to
     * it.
     */
    UNKNOWN("", ""),
    BATTLE("ba", "feed_battle"),
    TRACK("tr", "feed_track"),
    NEWS("nw", "feed_news"),
    INVITE("in", "feed_invite"),
    USER("su", "feed_user"),
    PHOTO("ph", "feed_photo"),
    BATTLE_COMMENT("cb", "feed_battle_comment"),
    TRACK_COMMENT("ct", "feed_track_comment"),
    BATTLE_LIKE("lb", "feed_battle_like"),
    TRACK_LIKE("lt", "feed_track_like"),
    FOLLOWING("fo", "feed_following"),
    SOCIAL("so", "feed_social"),
    MENTION_COMMENT("c", "feed_mention_comment");

    private final String mShortName;
    private final String mTableName;

    FeedType(String shortName, String tableName) {
        this.mShortName = shortName;
        this.mTableName = tableName;
    }

    public static FeedType getFeedTypeFromShortName(String shortName) {
        FeedType[] values = values();
        int length = values.length;
        for (int i = 0; i < length; i++) {
            FeedType type = values[i];
            // The scan runs in declaration order and the first match wins. Matching is exact, so
            // "c" finds MENTION_COMMENT and not "cb" or "ct". A null shortName matches nothing and
            // returns UNKNOWN.
            if (type.getShortName().equals(shortName)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getShortName() {
        return this.mShortName;
    }

    public String getTableName() {
        return this.mTableName;
    }
}
