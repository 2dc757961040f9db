/*
 * Each sort pairs the path word of its request with the string resource of its tab title.
 */
package unnamed;

import com.zenratra.battleme.R;

/** The orders of a hashtag's items: the section of its media request ("tags/{tag}/media/{section}") and its tab title. */
public enum HashTagSort {
    /**
     * Page fragments receive these by ordinal, so reordering the constants changes which sort a
     * page gets.
     */
    POPULAR("popular", R.string.hashtag_tab_popular),
    RECENT("recent", R.string.hashtag_tab_recent);

    private final String value;
    private final int titleRes;

    HashTagSort(String value, int titleRes) {
        this.value = value;
        this.titleRes = titleRes;
    }

    public final String getValue() {
        return value;
    }

    public final int getTitleRes() {
        return titleRes;
    }
}
