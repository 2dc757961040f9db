/*
 * Opens the beat-selection screen as a second-level activity whose content is a BeatsFragment
 * built from the activity's fragment arguments. Callers build the start intent through the static
 * Launcher, which packs the chosen DiscoverySource into a bundle stored under
 * EXTRA_FRAGMENT_TOP_ARGS. Once the base class reports the content ready, the action bar gets an
 * up arrow, the title from getToolbarTitle and zero elevation.
 */
package com.zenratra.battleme.section.studio.beat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DiscoverySource;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;
import kotlin.Unit;

public final class BeatsActivity extends BaseSecondLevelActivity {

    /**
     * Shared factory for start intents; it holds no fields, so one instance serves every caller.
     */
    public static final Launcher launcher = new Launcher(null);

    public HashMap viewCache;

    @Override
    public BaseFragment createFragment() {
        return BeatsFragment.Companion.newInstance(getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.select_beat_title);
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        initToolbar();
        setToolbarElevationEnabled(false);
    }

    /** The screen's action bar: its title and the way back. */
    private void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getToolbarTitle());
        }
    }

    /** Without its elevation the action bar joins the beat tabs below it. */
    private void setToolbarElevationEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enabled elevation is 4 dp turned into pixels, e.g. 8 px at density 2.0; disabled is
            // 0.
            actionBar.setElevation(enabled ? 4 * getResources().getDisplayMetrics().density : 0f);
        }
    }

    /**
     * Looks a view up once and keeps it by id in viewCache. A lookup that finds nothing stores
     * null, which the next call reads as a miss, so a missing id is searched again on every call.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Fills in the optional bundle from a bit mask: when bit value 4 is set the bundle becomes
         * null before createIntent runs, e.g. i = 4 drops the given bundle and i = 0 keeps it; obj
         * is not read.
         */
        public static Intent createIntentDefault(Launcher launcher, Context context, DiscoverySource mediaSaveInitSection, Bundle bundle, int i, Object obj) {
            if ((i & 4) != 0) {
                bundle = null;
            }
            return launcher.createIntent(context, mediaSaveInitSection, bundle);
        }

        public final Intent createIntent(Context context, DiscoverySource mediaSaveInitSection, Bundle bundle) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mediaSaveInitSection, "mediaSaveInitSection");
            Intent intent = new Intent(context, BeatsActivity.class);
            // A caller's bundle is used in place, so the section key is written into that same
            // object; with null a fresh bundle is made.
            Bundle bundle2 = bundle == null ? new Bundle() : bundle;
            bundle2.putString("ARG_MEDIA_SAVE_SECTION", mediaSaveInitSection.name());
            Unit unit = Unit.INSTANCE;
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle2);
            return intent;
        }
    }
}
