/*
 * Hosts the push settings screen. The base second-level activity gets a fresh PushSettingsFragment
 * from createFragment and its toolbar title from a string resource. In onCreate a back-stack
 * listener is registered: whenever the back stack drops to zero entries, the toolbar title is set
 * back to that resource string, so a title set by a pushed fragment does not outlive that
 * fragment. Callers build the launch intent with companion.createIntent.
 */
package com.zenratra.battleme.section.myactivity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class PushSettingsActivity extends BaseSecondLevelActivity {
    /**
     * Single static holder for createIntent, created once in the static initializer below.
     */
    public static final PushSettingsActivity.Companion companion;
    public HashMap viewCache;

    @Override
    public BaseFragment createFragment() {
        return PushSettingsFragment.Companion.newInstance();
    }

    /**
     * Looks a view up once and memoises it by id in viewCache, which is created on the first call.
     * A null result is stored too, but reading null back counts as a miss, so findViewById runs
     * again.
     */
    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View)this.viewCache.get(viewId);
        View view = cachedView;
        if (cachedView == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(com.zenratra.battleme.R.string.push_settings_screen_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the screen title once every pushed sub-screen has been popped
        this.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public final void onBackStackChanged() {
                FragmentManager fragmentManager = PushSettingsActivity.this.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    PushSettingsActivity activity = PushSettingsActivity.this;
                    activity.setToolbarTitle(activity.getToolbarTitle());
                }

            }
        });
    }

    static {
        companion = new PushSettingsActivity.Companion((DefaultConstructorMarker)null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds an explicit intent that names this activity; the context must be non-null.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, PushSettingsActivity.class);
        }
    }
}
