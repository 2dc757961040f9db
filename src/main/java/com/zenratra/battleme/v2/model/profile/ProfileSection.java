/*
 * Lists the profile tabs in declaration order, each holding the string resource id that
 * getTitleResId returns as its title.
 */
package com.zenratra.battleme.v2.model.profile;

import com.zenratra.battleme.R;

public enum ProfileSection {

    PROMO_TRACKS(R.string.tracks),
    BATTLES(R.string.battles_tab),
    INVITES(R.string.invites_tab),
    PHOTOS(R.string.photos_profile_tab),
    FAVORITES(R.string.favorites_tab),
    DRAFTS(R.string.my_drafts);

    private final int titleResId;

    ProfileSection(int titleResId) {
        this.titleResId = titleResId;
    }

    public final int getTitleResId() {
        return titleResId;
    }
}
