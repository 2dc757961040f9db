/*
 * Chart sections for top lists, each constant bundling the type string used by the API with int
 * ids for its title, background colour, discovery icon, header column title and header score
 * column. Companion resolves a constant either from that API type string or from the constant's
 * name. Both lookups fall back to UNKNOWN instead of returning null.
 */
package com.zenratra.battleme.v2.model.top;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum TopSection {

    /**
     * Arguments follow the constructor order: section title, API type, background colour,
     * discovery icon, header column title, header score column. Several sections share the same
     * header column title and score column ids.
     */
    BEAT(R.string.top_title_beats, "beat", R.color.bg_discovery_top_chart_beats, R.drawable.ic_discovery_chart_beat, R.string.top_header_title_beats, R.drawable.ic_top_header_mic),
    ARTIST(R.string.top_title_artists, "artist", R.color.bg_discovery_top_chart_artists, R.drawable.ic_discovery_chart_artist, R.string.top_header_title_users, R.drawable.ic_top_header_crown),
    BATTLER(R.string.top_title_battlers, "battler", R.color.bg_discovery_top_chart_battlers, R.drawable.ic_discovery_chart_battler, R.string.top_header_title_users, R.drawable.ic_top_header_crown),
    TRACK(R.string.top_title_tracks, "track", R.color.bg_discovery_top_chart_tracks, R.drawable.ic_discovery_chart_track, R.string.top_header_title_tracks, R.drawable.ic_top_header_likes),
    BATTLE(R.string.top_title_battles, "battle", R.color.bg_discovery_top_chart_battles, R.drawable.ic_discovery_chart_battle, R.string.top_header_title_battles, R.drawable.ic_top_header_likes),
    CREW(R.string.top_title_crews, "crew", R.color.bg_discovery_top_chart_crews, R.drawable.ic_discovery_chart_crew, R.string.top_header_title_crews, R.drawable.ic_top_header_power),
    BENJI(R.string.top_title_benjis, "benji", R.color.bg_discovery_top_chart_benjis, R.drawable.ic_discovery_chart_benji, R.string.top_header_title_users, R.drawable.ic_top_header_benji),
    /**
     * The API type here is "expert", not the lowercase name, so getSectionByApiType("expert")
     * gives JUDGE while getSectionByApiType("judge") gives UNKNOWN.
     */
    JUDGE(R.string.top_title_judges, "expert", R.color.bg_discovery_top_chart_judges, R.drawable.ic_discovery_chart_judge, R.string.top_header_title_users, R.drawable.ic_top_header_judge),
    /**
     * Reuses ARTIST's discovery icon and its users header with the crown column; only the title,
     * API type and colour differ.
     */
    ROOKIE(R.string.top_title_rookies, "rookie", R.color.bg_discovery_top_chart_rookies, R.drawable.ic_discovery_chart_artist, R.string.top_header_title_users, R.drawable.ic_top_header_crown),
    /**
     * Fallback constant returned by both lookups when nothing matches; its int ids are all 0.
     */
    UNKNOWN(0, "", 0, 0, 0, 0);

    public static final Companion Companion = new Companion(null);
    private final String apiType;
    private final int bgColorResId;
    private final int discoveryIconResId;
    private final int headerColumnTitleResId;
    private final int headerScoreColumnResId;
    private final int sectionTitleResId;

    TopSection(int sectionTitleResId, String apiType, int bgColorResId, int discoveryIconResId, int headerColumnTitleResId, int headerScoreColumnResId) {
        this.sectionTitleResId = sectionTitleResId;
        this.apiType = apiType;
        this.bgColorResId = bgColorResId;
        this.discoveryIconResId = discoveryIconResId;
        this.headerColumnTitleResId = headerColumnTitleResId;
        this.headerScoreColumnResId = headerScoreColumnResId;
    }

    public final String getApiType() {
        return this.apiType;
    }

    public final int getBgColorResId() {
        return this.bgColorResId;
    }

    public final int getDiscoveryIconResId() {
        return this.discoveryIconResId;
    }

    public final int getHeaderColumnTitleResId() {
        return this.headerColumnTitleResId;
    }

    public final int getHeaderScoreColumnResId() {
        return this.headerScoreColumnResId;
    }

    public final int getSectionTitleResId() {
        return this.sectionTitleResId;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Case-sensitive scan of values() in declaration order against apiType, stopping at the
         * first match; null or an unrecognised string such as "Beat" returns UNKNOWN.
         */
        public final TopSection getSectionByApiType(String str) {
            TopSection topSection = null;
            for (TopSection topSection2 : TopSection.values()) {
                if (Intrinsics.areEqual(str, topSection2.getApiType())) {
                    topSection = topSection2;
                    break;
                }
            }
            return topSection != null ? topSection : TopSection.UNKNOWN;
        }

        /**
         * Matches the enum constant name instead, so "JUDGE" gives JUDGE while "expert" or
         * lowercase "beat" fall back to UNKNOWN.
         */
        public final TopSection getSectionSafe(String str) {
            TopSection topSection = null;
            for (TopSection topSection2 : TopSection.values()) {
                if (Intrinsics.areEqual(str, topSection2.name())) {
                    topSection = topSection2;
                    break;
                }
            }
            return topSection != null ? topSection : TopSection.UNKNOWN;
        }
    }
}
