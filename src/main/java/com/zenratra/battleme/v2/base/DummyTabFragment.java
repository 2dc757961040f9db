/*
 * Provides an empty tab page with no content layout and no toolbar, which reports its title field
 * as the screen name; that name is null until the field is set.
 */
package com.zenratra.battleme.v2.base;

import android.view.View;

import java.util.HashMap;

public final class DummyTabFragment extends BaseTabFragment {
    public HashMap views5;
    public String title;


    @Override
    public String getScreenName() {
        return this.title;
    }

    @Override
    public int getContentLayoutRes() {
        return 0;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        if (views5 != null) {
            views5.clear();
        }
    }

    @Override
    public View findCachedView(int i) {
        if (views5 == null) {
            views5 = new HashMap();
        }

        // Lookups made before the view exists return null without caching, and the cache is
        // emptied in onDestroyView.
        View view = (View) views5.get(i);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            } else {
                view = rootView.findViewById(i);
                views5.put(i, view);
            }
        }

        return view;
    }
}
