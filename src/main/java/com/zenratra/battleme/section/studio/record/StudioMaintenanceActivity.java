/*
 * Second-level activity that shows a StudioMaintenanceFragment with no toolbar title. It keeps a
 * lazily created map from view id to view for findViewCached.
 */
package com.zenratra.battleme.section.studio.record;

import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

public final class StudioMaintenanceActivity extends BaseSecondLevelActivity {

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public BaseFragment createFragment() {
        return new StudioMaintenanceFragment();
    }

    public HashMap viewCache;

    @Override
    public View findViewCached(int resId) {
        // A lookup that finds no view stores null, so that id is searched again on every call;
        // found views stay cached, since nothing here clears the map.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
