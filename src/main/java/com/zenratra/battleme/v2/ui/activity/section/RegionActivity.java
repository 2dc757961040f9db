/*
 * Opens the region selection screen. The companion builds a plain intent with no extras, and the
 * activity shows a RegionFragment under a localized title. Once content is ready, it stops media
 * playback.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.fragment.settings.RegionFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class RegionActivity extends BaseSecondLevelActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Lazily created map from view id to found view, used by findViewCached.
     */
    public HashMap cachedViews;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // No extras are attached, so the screen opens the same way from every caller.
            return new Intent(context, RegionActivity.class);
        }
    }

    @Override
    public View findViewCached(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        View view = (View)this.cachedViews.get(Integer.valueOf(i));
        if (view == null) {
            // Lookup results, including null, are cached per id; a null entry is looked up again
            // next time since get returns null for it.
            view = findViewById(i);
            this.cachedViews.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        return RegionFragment.Companion2.createInstance();
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(com.zenratra.battleme.R.string.select_region);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Playback is stopped only after the base class's content-ready steps have run.
        stopMediaPlayer();
    }

    /** For Kotlin callers, which cannot reach the members of Companion through the field of that name. */
    public static final Intent createIntent(Context context) {
        return Companion.createIntent(context);
    }
}
