/*
 * Hosts the drafts list as a second-level screen: the base activity gets its content from
 * createFragment, an AllDraftsFragment built from getFragmentArgs(), and its title from
 * getToolbarTitle. Callers build the launching Intent with Companion.createIntent, which can
 * attach a bundle of fragment arguments.
 */
package com.zenratra.battleme.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.draft.AllDraftsFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class DraftsActivity extends BaseSecondLevelActivity {

    // Looks a view up once and keeps it for later calls
    @Override
    public View findViewCached(int i) {
        // The map is created on the first lookup, so viewCache stays null until some view is
        // requested.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cacheView = (View) viewCache.get(i);
        // A miss falls through to findViewById. A null result is stored but still reads back as a
        // miss, so ids that are not found are searched again on every call.
        if (cacheView == null) {
            View view = findViewById(i);
            viewCache.put(i, view);
            cacheView = view;
        }
        return cacheView;
    }

    @Override
    public BaseFragment createFragment() {
        return AllDraftsFragment.Companion.newInstance(getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.tab_drafts);
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {

        public final Intent createIntent(Context context, Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, DraftsActivity.class);
            // A null bundle leaves the extra out entirely rather than storing null under
            // EXTRA_FRAGMENT_TOP_ARGS.
            if (bundle != null) {
                intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            }
            return intent;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public HashMap viewCache;
}
