/*
 * Page for the FAVORITE tab that updates its list in place when a beat's favourite mark is
 * toggled, without reloading the list.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import com.zenratra.battleme.v2.model.Beat;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteBeatsPageFragment extends BeatsPageFragment implements BeatsSectionsFragment.BeatFavoriteListener {
    public HashMap viewCache130;
    public final BeatTab tabId = BeatTab.FAVORITE;

    @Override
    public BeatTab getTabId() {
        return this.tabId;
    }

    @Override // com.zenratra.battleme.section.studio.beat.beat.BeatsPageFragment, androidx.fragment.app.Fragment
    public void onDestroyView() {
        // super.onDestroyView already calls this class's clearCachedViews, so this second call
        // finds the map empty and changes nothing.
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onBeatFavorited(Beat beat) {
        Intrinsics.checkNotNullParameter(beat, "beat");
        // A beat that is now a favourite is inserted at position 0, the top of the list; one that
        // is no longer a favourite is removed.
        if (beat.isFavorite()) {
            getAdapter().insertBeat(beat, 0);
        } else {
            getAdapter().removeBeat(beat);
        }
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache130;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
