/*
 * Opens a screen listing voters for one piece of content. The Companion factories each pack a
 * content uid and a numeric feed type into a bundle stored under EXTRA_FRAGMENT_TOP_ARGS. Track
 * entries use 0 for no battle, 2 for a feat battle and 1 for any other battle; news uses 3, photos
 * 4, comments 5 and room messages 6. createFragment passes getFragmentArgs() to
 * VotersFragment.Companion.newInstance, and the toolbar shows the voters string.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.users.list.VotersFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.model.Battle;
import com.zenratra.battleme.v2.model.Photo;
import com.zenratra.battleme.v2.model.content.UidContentType;
import com.zenratra.battleme.v2.model.news.News;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;
import kotlin.Unit;

public final class VotersActivity extends BaseSecondLevelActivity {

    /**
     * Single shared factory holder; the static methods at the end of the class forward to it.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Map from view id to found view, created lazily; it stays null until findViewCached first
     * runs.
     */
    public HashMap viewCache;

    @Override
    public BaseFragment createFragment() {
        return VotersFragment.Companion.newInstance(getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.voters);
    }

    /**
     * Checks viewCache first and falls back to findViewById, storing the result. A null result is
     * stored too, but get returns null for it, so the lookup repeats on every call until the view
     * exists.
     */
    @Override
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Supplies the default for a shorter call: when bit 4 of i is set, battle becomes null, so
         * the intent carries feed type 0.
         */
        public static /* synthetic */ Intent createIntent$default(Companion companion, Context context, int id, Battle battle, int i, Object obj) {
            if ((i & 4) != 0) {
                battle = null;
            }
            return companion.createIntent(context, id, battle);
        }

        public final Intent createIntent(Context context, int id, Battle battle) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, VotersActivity.class);
            Bundle bundle = new Bundle();
            // The numeric id is turned into a uid of content type TRACK rather than passed as a
            // number.
            bundle.putString("EXTRA_FEED_UID", UidContentType.Companion.generateUidFromId(UidContentType.TRACK, id));
            // A null battle gives 0, a battle whose isFeat() is true gives 2, and any other battle
            // gives 1. For example, a feat battle yields 2.
            bundle.putInt("EXTRA_FEED_TYPE", battle == null ? 0 : battle.isFeat() ? 2 : 1);
            // The whole bundle is nested under one extra rather than spread over the intent's own
            // extras.
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            return intent;
        }

        public final Intent createPhotoIntent(Context context, Photo photo) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(photo, "photo");
            Intent intent = new Intent(context, VotersActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_FEED_UID", photo.getUid());
            // Photos pass their own uid unchanged, with feed type 4.
            bundle.putInt("EXTRA_FEED_TYPE", 4);
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            return intent;
        }

        public final Intent createNewsIntent(Context context, News news) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(news, "news");
            Intent intent = new Intent(context, VotersActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_FEED_UID", news.getUid());
            // News passes its own uid, with feed type 3.
            bundle.putInt("EXTRA_FEED_TYPE", 3);
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            return intent;
        }

        public final Intent createRoomMessageIntent(Context context, String roomMessageRefPath) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(roomMessageRefPath, "roomMessageRefPath");
            Intent intent = new Intent(context, VotersActivity.class);
            Bundle bundle = new Bundle();
            // For room messages the reference path goes where the other types put a uid, with feed
            // type 6.
            bundle.putString("EXTRA_FEED_UID", roomMessageRefPath);
            bundle.putInt("EXTRA_FEED_TYPE", 6);
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            return intent;
        }

        public final Intent createCommentIntent(Context context, String commentUid) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(commentUid, "commentUid");
            Intent intent = new Intent(context, VotersActivity.class);
            Bundle bundle = new Bundle();
            // Comments pass the comment uid unchanged, with feed type 5.
            bundle.putString("EXTRA_FEED_UID", commentUid);
            bundle.putInt("EXTRA_FEED_TYPE", 5);
            Unit unit = Unit.INSTANCE;
            intent.putExtra("EXTRA_FRAGMENT_TOP_ARGS", bundle);
            return intent;
        }
    }

    /** For Kotlin callers (the feed footer), which cannot reach the members of Companion through the field of that name. */
    public static final Intent createIntent(Context context, int id, Battle battle) {
        return Companion.createIntent(context, id, battle);
    }

    /**
     * Each static wrapper forwards its arguments unchanged to the Companion method of the same
     * name.
     */
    public static final Intent createPhotoIntent(Context context, Photo photo) {
        return Companion.createPhotoIntent(context, photo);
    }

    public static final Intent createNewsIntent(Context context, News news) {
        return Companion.createNewsIntent(context, news);
    }
}
