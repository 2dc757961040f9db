/*
 * Hosts the full hashtag list screen. Companion.createIntent puts the title into the launch Intent
 * under "ARG_TITLE", getToolbarTitle reads it back, and createFragment supplies a new
 * DiscoveryTagsListFragment as the content. Views found by id are kept in a map so each id is
 * searched once.
 */
package com.zenratra.battleme.section.discovery.section.tag.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryTagsListActivity extends BaseSecondLevelActivity {

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, String title) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, DiscoveryTagsListActivity.class);
            // The title may be null; getToolbarTitle then shows "#" instead.
            intent.putExtra("ARG_TITLE", title);
            return intent;
        }

    }
    public static final DiscoveryTagsListActivity.Companion companion = new DiscoveryTagsListActivity.Companion((DefaultConstructorMarker) null);
    public HashMap viewCache;

    @Override
    public BaseFragment createFragment() {
        return DiscoveryTagsListFragment.companion.newInstance();
    }

    @Override
    public String getToolbarTitle() {
        String title = this.getIntent().getStringExtra("ARG_TITLE");
        // Covers both a missing extra and one stored as null, as when the section had no title.
        if (title == null) {
            title = "#";
        }

        Intrinsics.checkExpressionValueIsNotNull(title, "intent.getStringExtra(ARG_TITLE) ?: \"#\"");
        return title;
    }

    @Override
    public View findViewCached(int id) {

        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            // A null result is cached too, so a missing id is searched again on the next call.
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
