/*
 * Fixes for each drafts tab a title string resource and the DraftSection its page lists. Both are
 * set once in the constructor and read through the getters.
 */
package com.zenratra.battleme.section.draft;

import com.zenratra.battleme.R;

/** The tabs of the drafts screen (DraftsFragment): each names its title and the page's kind of drafts. */
public enum DraftsTab {
    MEDIA(R.string.drafts_tab_media, DraftSection.MEDIA),
    LYRICS(R.string.drafts_tab_lyrics, DraftSection.LYRICS);

    /**
     * A string resource id, not text.
     */
    private final int titleResId;
    private final DraftSection section;

    DraftsTab(int titleResId, DraftSection section) {
        this.titleResId = titleResId;
        this.section = section;
    }

    public final int getTitleResId() {
        return titleResId;
    }

    public final DraftSection getSection() {
        return section;
    }
}
