/*
 * Hosts a full-screen video preview. createIntent wraps a URL and a display name into a Track, a
 * User and a PlaybackItem, and stores the item as fragment arguments. createFragment reads that
 * item back to build a VideoPlayerFragment. Between onStart and onStop the window keeps the screen
 * on, the toolbar title is empty and no up button is shown.
 */
package com.zenratra.battleme.section.video.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.PlaybackItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.User;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class VideoPlayerActivity extends BaseSecondLevelActivity {

    /**
     * Static holder for createIntent, used as VideoPlayerActivity.Companion.createIntent(...).
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Created lazily in findViewCached; maps each view id to the view found for it, so the lookup
     * runs once per id.
     */
    public HashMap viewCache;

    @Override
    public boolean showHomeUp() {
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public BaseFragment createFragment() {
        // The item is read under the same "ARG_PLAYBACK_ITEM" key that createIntent writes. An
        // activity started without that key gives the fragment a null item.
        VideoPlayerFragment videoPlayerFragment = VideoPlayerFragment.newInstance(getFragmentArgs().getParcelable("ARG_PLAYBACK_ITEM"));
        Intrinsics.checkNotNullExpressionValue(videoPlayerFragment, "VideoPlayerFragment.newI\u2026_PLAYBACK_ITEM)\n        )");
        return videoPlayerFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 128 is FLAG_KEEP_SCREEN_ON: keep the screen on while the video is shown
        Window window = getWindow();
        if (window != null) {
            window.addFlags(128);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Window window = getWindow();
        if (window != null) {
            // Clears the flag added in onStart, so the screen can time out again once the activity
            // is no longer visible.
            window.clearFlags(128);
        }
    }

    @Override
    public View findViewCached(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A null lookup result is cached too, but get then returns null again, so a missing view
        // is looked up anew on each call until it is found.
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor and ignores its argument.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * url must be non-null. str is the display name; it may be null and is set on the User as
         * given.
         */
        public final Intent createIntent(Context context, String url, String str) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(url, "url");
            Track track = new Track(1);
            track.setUrl(url);
            User user = new User(null, null, 0, 0, 0, null, false, false, false, false, null, null, 0, null, null, null, null, null, false, null, 0, 0, 0, 0, 0, 0, null, null, null, null, false, 0, 0, null, 0, 0, 0, 0, null, null, null, 0L, 0, -1, 2047, null);
            user.setDisplayName(str);
            Unit unit = Unit.INSTANCE;
            track.setUser(user);
            // Only the track carries data here; the other PlaybackItem fields are passed as zero,
            // null or false.
            PlaybackItem playbackItem = new PlaybackItem(track, 0, null, null, false);
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARG_PLAYBACK_ITEM", playbackItem);
            // putFragmentArgs attaches the bundle to the intent, so getFragmentArgs in
            // createFragment can read it back.
            BaseSecondLevelActivity.Companion.putFragmentArgs(intent, bundle);
            return intent;
        }
    }
}
