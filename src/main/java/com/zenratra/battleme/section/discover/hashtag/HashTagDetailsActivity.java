/*
 * Hosts the hashtag details screen. It builds HashTagDetailsFragment from either a HashTag
 * parcelable extra or a name extra, and titles the toolbar with '#' and the hashtag name. It also
 * owns one RecycledViewPool that the feed pages in this activity share through
 * RecycledViewPoolHost. The nested Launcher builds the intents, each carrying just one of the two
 * extras, and createFragment and getToolbarTitle both check the parcelable first.
 */
package com.zenratra.battleme.section.discover.hashtag;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.HashTag;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.RecycledViewPoolHost;

public final class HashTagDetailsActivity extends BaseSecondLevelActivity
        implements RecycledViewPoolHost {
    /**
     * Shared by the feed pages for the whole life of the activity and emptied in onDestroy.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Uses the parcelable when it is present and falls back to the name extra otherwise, matching
     * the two Launcher intents.
     */
    @Override
    public BaseFragment createFragment() {
        HashTag hashTag = getIntent().getParcelableExtra(HashTagDetailsFragment.ARG_HASH_TAG);
        return hashTag != null ?
                HashTagDetailsFragment.newInstance(hashTag) :
                HashTagDetailsFragment.newInstanceByName(getIntent().getStringExtra(HashTagDetailsFragment.ARG_HASH_TAG_NAME));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycledViewPool.clear();
    }

    /**
     * For example, a hashtag named "rap" gives the title "#rap".
     */
    @Override
    public String getToolbarTitle() {
        HashTag hashTag = getIntent().getParcelableExtra(HashTagDetailsFragment.ARG_HASH_TAG);
        return hashTag != null ? "#" + hashTag.getName() : "#" + getIntent().getStringExtra(HashTagDetailsFragment.ARG_HASH_TAG_NAME);
    }

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * Only delegates to the plain constructor; the static launcher field is created through
         * it.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both checks throw if context or tag is null, so no intent is built without them.
         */
        public final Intent createIntent(Context context, HashTag tag) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intent intent = new Intent(context, HashTagDetailsActivity.class);
            intent.putExtra(HashTagDetailsFragment.ARG_HASH_TAG, tag);
            return intent;
        }
        public final Intent createIntentByName(Context context, String tagName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(tagName, "tagName");
            Intent intent = new Intent(context, HashTagDetailsActivity.class);
            intent.putExtra(HashTagDetailsFragment.ARG_HASH_TAG_NAME, tagName);
            return intent;
        }
    }

    /**
     * Creates the map on first use and then caches each id's lookup. A lookup that finds nothing
     * is stored as null, which reads like a missing entry, so it is looked up again next time.
     */
    @Override
    public View findViewCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public HashMap _$_findViewCache;

    public static final Launcher launcher = new Launcher(null);
}
