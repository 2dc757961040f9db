/*
 * Second-level screen that hosts FollowingFragment under a "Following" toolbar title.
 * Companion.createIntent packs the given user id as "EXTRA_USER_ID" into the fragment arguments
 * that createFragment passes on.
 */
package com.zenratra.battleme.v2.ui.activity.section;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.fragment.users.list.FollowingFragment;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class FollowingActivity extends BaseSecondLevelActivity  {

    public static final FollowingActivity.Companion Companion  = new FollowingActivity.Companion(null);
    /**
     * Filled lazily by findViewCached, one entry per looked-up id.
     */
    public HashMap viewCache;

    /**
     * The first lookup of an id searches the activity's views and stores the result. Later calls
     * return the stored view, and a null result is searched for again.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public BaseFragment createFragment() {
        // The activity's fragment arguments, including the user id, are handed unchanged to the
        // hosted fragment.
        return BaseFragment.Companion.newInstance(this, FollowingFragment.class, this.getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        String title = ResourceHelper.getString(R.string.following);
        return title;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The arguments are attached through the base-class helper so that getFragmentArgs can
         * find them.
         */
        public final Intent createIntent(Context context, int userId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, FollowingActivity.class);
            BaseSecondLevelActivity.Companion companion = BaseSecondLevelActivity.Companion;
            Bundle args = new Bundle();
            args.putInt("EXTRA_USER_ID", userId);
            companion.putFragmentArgs(intent, args);
            return intent;
        }
    }
}
