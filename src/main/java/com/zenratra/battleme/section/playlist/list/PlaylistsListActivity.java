/*
 * Defines a second-level screen titled "Playlists" that hosts a PlaylistsListFragment. On creation
 * it obtains a PlaylistsListViewModel from a user, a collection uid and a featured-only flag read
 * from the launching Intent. The nested Launcher writes those three extras under the same keys.
 */
package com.zenratra.battleme.section.playlist.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.User;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PlaylistsListViewModel;

public final class PlaylistsListActivity extends BaseSecondLevelActivity {

    /**
     * Shared Launcher reached through the class, so callers can build the start Intent without an
     * activity instance.
     */
    public static final PlaylistsListActivity.Launcher launcher = new PlaylistsListActivity.Launcher(null);
    public HashMap _$_findViewCache;

    /**
     * Same per-id view memo as elsewhere; a null lookup is stored but repeated on each call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) { return false; }


    @Override
    public String getToolbarTitle() {
        return "Playlists";
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity is set up before the view model is
        // requested.
        this.openCollection();
    }

    @Override
    public BaseFragment createFragment() { return new PlaylistsListFragment(); }


    public final void openCollection() {
        // Missing user or uid extras arrive as null, and a missing flag defaults to false, so
        // every argument may be absent.
        PlaylistsListViewModel viewModel = (PlaylistsListViewModel)this.obtainViewModel(PlaylistsListViewModel.class, new PlaylistsListViewModel.Factory((User)this.getIntent().getParcelableExtra("ARG_USER"), this.getIntent().getStringExtra("ARG_COLLECTION_UID"), this.getIntent().getBooleanExtra("ARG_IS_SHOW_FEATURED_ONLY", false)));
    }

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, User user, String collectionUid, Boolean isShowFeaturedOnly) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, PlaylistsListActivity.class);
            // Writes the user only when it is a Parcelable instance; otherwise, including for
            // null, a null extra is stored and read back as null.
            intent.putExtra("ARG_USER", user instanceof Parcelable ? (Parcelable)user : (Parcelable)null);
            intent.putExtra("ARG_COLLECTION_UID", collectionUid);
            // The Boolean goes in as a Serializable, so a null flag stores a null extra that
            // getBooleanExtra reads as the default false.
            intent.putExtra("ARG_IS_SHOW_FEATURED_ONLY", isShowFeaturedOnly);
            return intent;
        }

        // Applies the default arguments selected by the bit mask.
        public static Intent createIntentWithDefaults(PlaylistsListActivity.Launcher $this, Context context, User user, String collectionUid, Boolean isShowFeaturedOnly, int mask, Object marker) {
            // Bit values 2, 4 and 8 select user, collectionUid and isShowFeaturedOnly; for example
            // mask 12 nulls the uid and the flag but keeps the user.
            if ((mask & 2) != 0) {
                user = (User)null;
            }

            if ((mask & 4) != 0) {
                collectionUid = (String)null;
            }

            if ((mask & 8) != 0) {
                isShowFeaturedOnly = (Boolean)null;
            }

            return $this.createIntent(context, user, collectionUid, isShowFeaturedOnly);
        }
    }
}
