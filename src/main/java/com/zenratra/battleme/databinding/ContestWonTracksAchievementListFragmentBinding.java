/*
 * Wraps a view inflated elsewhere and finds its item list by id once, when bind is called. There
 * is no inflate, so callers supply the view.
 */
package com.zenratra.battleme.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenratra.battleme.R;

/** View binding of layout/contest_won_tracks_achievement_list_fragment (the tracks of a contest achievement). */
public final class ContestWonTracksAchievementListFragmentBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recyclerViewItems;

    private ContestWonTracksAchievementListFragmentBinding(View rootView) {
        this.rootView = rootView;
        // Null when the view has no child with id recyclerViewItems.
        recyclerViewItems = rootView.findViewById(R.id.recyclerViewItems);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ContestWonTracksAchievementListFragmentBinding bind(View rootView) {
        return new ContestWonTracksAchievementListFragmentBinding(rootView);
    }
}
