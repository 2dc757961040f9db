/*
 * Shows the feed of one discovery collection. The static Companion.createIntent puts a title and a
 * collection uid into the launch intent. getToolbarTitle reads the title back, and createFragment
 * passes the uid to the hosted DiscoveryFeedsDetailsFragment.
 */
package com.zenratra.battleme.section.discovery.section.feed.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryFeedsDetailsActivity extends BaseSecondLevelActivity {

    /**
     * Maps a view id to the view found for it. The map is created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Calls findViewById once per id and serves later calls from the map. A stored null counts as
     * a miss, so an id that was not found is searched again on the next call.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), foundView);
        return foundView;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The extra keys must stay "ARG_TITLE" and "ARG_COLLECTION_UID", because getToolbarTitle
         * and createFragment read the extras back under those names.
         */
        public final Intent createIntent(Context context, String str, String str2) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, DiscoveryFeedsDetailsActivity.class);
            intent.putExtra("ARG_TITLE", str);
            intent.putExtra("ARG_COLLECTION_UID", str2);
            return intent;
        }

    }

    @Override
    public String getToolbarTitle() {
        String stringExtra = getIntent().getStringExtra("ARG_TITLE");
        // If the title extra is missing, the toolbar shows an empty string rather than null.
        if (stringExtra == null) {
            stringExtra = "";
        }
        Intrinsics.checkNotNullExpressionValue(stringExtra, "intent.getStringExtra(ARG_TITLE) ?: \"\"");
        return stringExtra;
    }

    @Override
    public BaseFragment createFragment() {
        // The uid is forwarded unchecked and can be null. The fragment turns a missing uid into an
        // empty string when it reads its arguments.
        DiscoveryFeedsDetailsFragment companion = DiscoveryFeedsDetailsFragment.Companion.newInstance(getIntent().getStringExtra("ARG_COLLECTION_UID"));
        return companion;
    }

    public static final Companion Companion = new Companion(null);
}
