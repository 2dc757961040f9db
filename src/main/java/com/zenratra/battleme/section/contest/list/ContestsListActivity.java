/*
 * A screen that hosts a ContestsListFragment for an optional collection uid and contest uid.
 * createIntent writes both uids as fragment arguments. createFragment reads them back and passes
 * them on, leaving the finish state at its default.
 */
package com.zenratra.battleme.section.contest.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;
import kotlin.Unit;

public final class ContestsListActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    public HashMap viewsCache;

    /**
     * Static shortcut to Companion.createIntent; str is the collection uid and str2 the contest
     * uid.
     */
    public static final Intent newIntent(Context context, String str, String str2) {
        return Companion.createIntent(context, str, str2);
    }

    @Override
    public View findViewCached(int i) {
        // The same lazily built id-to-view cache as the details screen; a found view stays cached
        // for the life of the activity.
        if (this.viewsCache == null) {
            this.viewsCache = new HashMap();
        }
        View view = (View) this.viewsCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewsCache.put(i, view);
        }
        return view;
    }

    @Override
    public BaseFragment createFragment() {
        ContestsListFragment.Companion companion = ContestsListFragment.Companion;
        // Mask 1 sets only bit 1, so the finish state falls back to FinishState.ALL. Both uids
        // pass through as read, and each is null if absent.
        return ContestsListFragment.Companion.newInstanceDefaults(companion, null, getFragmentArgs().getString("ARG_COLLECTION_UID"), getFragmentArgs().getString("ARG_CONTEST_UID"), 1, null);
    }

    @Override
    public String getToolbarTitle() {
        // The title comes from a string resource rather than fixed text.
        return ResourceHelper.getString(R.string.contests_screen_title);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        // The bits of i mark which strings are left out
        public static Intent createIntentDefaults(Companion companion, Context context, String str, String str2, int i, Object obj) {
            // For example, i = 6 yields an intent in which both uids are null.
            if ((i & 2) != 0) {
                str = null;
            }
            if ((i & 4) != 0) {
                str2 = null;
            }
            return companion.createIntent(context, str, str2);
        }

        public final Intent createIntent(Context context, String str, String str2) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ContestsListActivity.class);
            BaseSecondLevelActivity.Companion companion = BaseSecondLevelActivity.Companion;
            Bundle bundle = new Bundle();
            bundle.putString("ARG_COLLECTION_UID", str);
            bundle.putString("ARG_CONTEST_UID", str2);
            Unit unit = Unit.INSTANCE;
            // The keys written here are the ones createFragment reads, so both sides must change
            // together.
            companion.putFragmentArgs(intent, bundle);
            return intent;
        }
    }
}
