/*
 * Defines a second-level screen that hosts a PlaylistDetailsFragment. On creation it obtains a
 * PlaylistDetailsViewModel built from the playlist uid and optional Playlist carried in the
 * launching Intent. The nested Launcher writes those extras, so its keys must match the ones read
 * in openPlaylistDetails. Back presses go to the fragment first and reach the default handling
 * only when the fragment does not consume them.
 */
package com.zenratra.battleme.section.playlist.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.playlist.Playlist;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PlaylistDetailsViewModel;

public final class PlaylistDetailsActivity extends BaseSecondLevelActivity {

    /**
     * Shared Launcher reached through the class, so callers can build the start Intent without an
     * activity instance.
     */
    public static final PlaylistDetailsActivity.Launcher launcher = new PlaylistDetailsActivity.Launcher(null);
    public HashMap _$_findViewCache;

    /**
     * Memoizes findViewById per id in a lazily created map; a null result is stored but looked up
     * again on the next call, because get cannot tell it from a miss.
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
    public BaseFragment createFragment() {
        return new PlaylistDetailsFragment();
    }


    @Override
    public void onBackPressed() {
        BaseFragment fragment = this.findFragment(PlaylistDetailsFragment.class);
        // Narrowing to null on a type mismatch keeps the cast below from throwing.
        if (!(fragment instanceof PlaylistDetailsFragment)) {
            fragment = null;
        }

        PlaylistDetailsFragment detailsFragment = (PlaylistDetailsFragment)fragment;
        // A true result from handleBackPress means the fragment consumed the press, so the empty
        // branch skips the default back handling.
        if (detailsFragment != null && detailsFragment.handleBackPress()) {
            ;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity is set up before the view model is
        // requested.
        this.openPlaylistDetails();
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    public final void openPlaylistDetails() {

        String playlistUid = this.getIntent().getStringExtra("ARG_PLAYLIST_UID");
        // An absent uid becomes an empty string so the Factory always receives a non-null uid; the
        // playlist may still be null.
        String uid = playlistUid != null ? playlistUid : "";
        Playlist playlist = (Playlist)this.getIntent().getParcelableExtra("ARG_PLAYLIST");
        PlaylistDetailsViewModel viewModel = (PlaylistDetailsViewModel)this.obtainViewModel(PlaylistDetailsViewModel.class, new PlaylistDetailsViewModel.Factory(uid, playlist));
    }

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, String playlistUid, Playlist playlist) {
            // Both calls throw on null, so only the playlist may be null and be stored as a null
            // extra.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(playlistUid, "playlistUid");
            Intent intent = new Intent(context, PlaylistDetailsActivity.class);
            intent.putExtra("ARG_PLAYLIST_UID", playlistUid);
            intent.putExtra("ARG_PLAYLIST", playlist);
            return intent;
        }

        // Applies the default arguments selected by the bit mask.
        public static Intent createIntentWithDefaults(PlaylistDetailsActivity.Launcher $this, Context context, String playlistUid, Playlist playlist, int mask, Object marker) {
            // Bit value 4 selects the playlist parameter: with mask 4 the passed playlist is
            // replaced by null before delegating, and the marker is ignored.
            if ((mask & 4) != 0) {
                playlist = (Playlist)null;
            }

            return $this.createIntent(context, playlistUid, playlist);
        }
    }
}
