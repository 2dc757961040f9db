/*
 * Maps each discovery search tab to its title string and its result page. The order of the
 * constants is the tab order.
 */
package com.zenratra.battleme.section.discovery.search

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R

/** The tabs of the discovery search, in their order: what each finds and its result page. */
enum class SearchResultType(@StringRes val titleRes: Int) {
    USERS(R.string.search_tab_users),
    TRACKS(R.string.search_tab_tracks),
    BATTLES(R.string.search_tab_battles),
    COLLABS(R.string.search_tab_collabs),
    VIDEOS(R.string.search_tab_videos),
    PHOTOS(R.string.search_tab_photos),
    HASHTAGS(R.string.search_tab_hashtags),
    CREWS(R.string.search_tab_crews);

    /**
     * Returns a new fragment on every call. The when has no else branch, so a new constant will
     * not compile until it is given a fragment here.
     */
    fun createFragment(): Fragment = when (this) {
        USERS -> SearchResultUsersFragment()
        TRACKS -> SearchResultTracksFragment()
        BATTLES -> SearchResultBattlesFragment()
        COLLABS -> SearchResultCollabsFragment()
        VIDEOS -> SearchResultVideosFragment()
        PHOTOS -> SearchResultPhotosFragment()
        HASHTAGS -> SearchResultHashtagsFragment()
        CREWS -> SearchResultCrewsFragment()
    }
}
