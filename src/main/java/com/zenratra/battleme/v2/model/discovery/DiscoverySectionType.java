/*
 * Links each discovery section name to the fragment class that shows it, held as a Kotlin KClass,
 * and to the layout resource for its content. Several names share one fragment and layout. UNKNOWN
 * uses the base fragment class and layout id 0. Section names are turned into constants through
 * getTypeByNameSafe, which gives UNKNOWN when no name matches, and callers then read getKClass and
 * getLayoutContentResId from the result.
 */
package com.zenratra.battleme.v2.model.discovery;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.discovery.section.DiscoverySectionBaseFragment;
import com.zenratra.battleme.section.discovery.section.beat.DiscoveryBeatsFragment;
import com.zenratra.battleme.section.discovery.section.chart.DiscoveryTopChartsFragment;
import com.zenratra.battleme.section.discovery.section.crew.DiscoveryCrewsFragment;
import com.zenratra.battleme.section.discovery.section.feed.DiscoveryFeedsFragment;
import com.zenratra.battleme.section.discovery.section.playlist.DiscoveryPlaylistsFragment;
import com.zenratra.battleme.section.discovery.section.rapfametv.DiscoveryRapFameTvFragment;
import com.zenratra.battleme.section.discovery.section.tag.DiscoveryTagsFragment;
import com.zenratra.battleme.section.discovery.section.tournament.DiscoveryTournamentsFragment;
import com.zenratra.battleme.section.discovery.section.user.DiscoveryFeaturedUsersFragment;
import com.zenratra.battleme.section.discovery.section.user.DiscoveryTopUsersFragment;

import java.util.Objects;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public enum DiscoverySectionType {

    CONTESTS(Reflection.getOrCreateKotlinClass(DiscoveryTournamentsFragment.class), R.layout.discovery_section_content_contests),
    FEATURED_USERS(Reflection.getOrCreateKotlinClass(DiscoveryFeaturedUsersFragment.class), R.layout.discovery_section_content_featured_users),
    BEATS(Reflection.getOrCreateKotlinClass(DiscoveryBeatsFragment.class), R.layout.discovery_section_content_beats),
    HOT_CREWS(Reflection.getOrCreateKotlinClass(DiscoveryCrewsFragment.class), R.layout.discovery_section_content_crews),
    TRENDING_TAGS(Reflection.getOrCreateKotlinClass(DiscoveryTagsFragment.class), R.layout.discovery_section_content_tags),
    /**
     * The video, battle, collab and tracks collections all share DiscoveryFeedsFragment and the
     * feeds layout, so only the constant itself tells them apart.
     */
    VIDEO_COLLECTION(Reflection.getOrCreateKotlinClass(DiscoveryFeedsFragment.class), R.layout.discovery_section_content_feeds),
    BATTLE_COLLECTION(Reflection.getOrCreateKotlinClass(DiscoveryFeedsFragment.class), R.layout.discovery_section_content_feeds),
    COLLAB_COLLECTION(Reflection.getOrCreateKotlinClass(DiscoveryFeedsFragment.class), R.layout.discovery_section_content_feeds),
    TOP_ARTISTS(Reflection.getOrCreateKotlinClass(DiscoveryTopUsersFragment.class), R.layout.discovery_section_content_top_users),
    /**
     * TOP_ARTISTS and TOP_BATTLERS share one fragment and layout. So do TOP_CHARTS_CONTENT and
     * TOP_CHARTS_USERS.
     */
    TOP_BATTLERS(Reflection.getOrCreateKotlinClass(DiscoveryTopUsersFragment.class), R.layout.discovery_section_content_top_users),
    TRACKS_COLLECTION(Reflection.getOrCreateKotlinClass(DiscoveryFeedsFragment.class), R.layout.discovery_section_content_feeds),
    PLAYLISTS(Reflection.getOrCreateKotlinClass(DiscoveryPlaylistsFragment.class), R.layout.discovery_section_content_playlists),
    TOP_CHARTS_CONTENT(Reflection.getOrCreateKotlinClass(DiscoveryTopChartsFragment.class), R.layout.discovery_section_content_top_charts),
    TOP_CHARTS_USERS(Reflection.getOrCreateKotlinClass(DiscoveryTopChartsFragment.class), R.layout.discovery_section_content_top_charts),
    /**
     * Uses the contests content layout even though its fragment differs from CONTESTS.
     */
    EMBEDDED_VIDEO(Reflection.getOrCreateKotlinClass(DiscoveryRapFameTvFragment.class), R.layout.discovery_section_content_contests),

    /**
     * Built by the no-argument constructor: it gets the base fragment class and layout id 0, and 0
     * is never a valid Android resource id.
     */
    UNKNOWN();

    /**
     * Holds two string constants, "EDITOR" and "USER", grouped under Playlist. Nothing in this
     * enum reads them.
     */
    public static final class SubSection {
        public static final class Playlist {
            public static final String EDITOR = "EDITOR";
            public static final String USER = "USER";
            public static final Playlist INSTANCE = new Playlist();
            private Playlist() {
            }
        }
    }

    DiscoverySectionType(KClass<? extends DiscoverySectionBaseFragment> kClass, int layoutContentResId) {
        this.kClass = kClass;
        this.layoutContentResId = layoutContentResId;
    }

    DiscoverySectionType() {
        this(Reflection.getOrCreateKotlinClass(DiscoverySectionBaseFragment.class), 0);
    }

    private final KClass<? extends DiscoverySectionBaseFragment> kClass;
    private final int layoutContentResId;

    public final int getLayoutContentResId() {
        return layoutContentResId;
    }

    public final KClass<? extends DiscoverySectionBaseFragment> getKClass() {
        return kClass;
    }

    public static final class Companion {

        /**
         * Compares the input with each constant name, exactly and case-sensitively, and stops at
         * the first match. A null or unknown value gives UNKNOWN, so "BEATS" gives BEATS while
         * "beats" gives UNKNOWN.
         */
        public final DiscoverySectionType getTypeByNameSafe(String value) {
            DiscoverySectionType type = null;
            for (DiscoverySectionType t : DiscoverySectionType.values()) {
                if (Objects.equals(value, t.name())) {
                    type = t;
                    break;
                }
            }
            if (type == null) type = UNKNOWN;
            return type;
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    /** For Kotlin callers (DiscoverySection), which cannot reach Companion's members through the field of that name. */
    public static DiscoverySectionType getTypeByNameSafe(String value) {
        // Here Companion resolves to the static field, because in Java a variable hides a type
        // with the same name. The call therefore runs the instance method on that singleton.
        return Companion.getTypeByNameSafe(value);
    }
}
