/*
 * Changes LinearLayoutManager in only two overrides. Both constructors pass their arguments
 * straight to it.
 */
package com.zenratra.battleme.section.feed.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The LinearLayoutManager of the app's lists. RecyclerView throws an IndexOutOfBoundsException
 * ("Inconsistency detected") when an adapter's items change between a notification and the next
 * layout; this manager logs that case and skips the layout pass, instead of crashing, and the next
 * pass lays the list out again.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    private static final String TAG = "LinearLayoutManagerWrapper";

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "list changed during layout", e);
        }
    }

    /**
     * With false, RecyclerView skips the pre-layout pass that predictive item animations need.
     * Items then animate without predicting off-screen moves.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
