/*
 * Hosts the visitors list screen for one user. Companion.createIntent packs the user id into a
 * Bundle under "EXTRA_USER_ID" and attaches it through putFragmentArgs. createFragment later hands
 * getFragmentArgs() to a new VisitorsFragment, which reads that same key.
 */
package com.zenratra.battleme.section.profile.profile.visitors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;
import kotlin.Unit;

public final class VisitorsActivity extends BaseSecondLevelActivity {

    public HashMap viewCache;

    /**
     * Creates the map on the first lookup. A miss calls findViewById and stores the result;
     * because a stored null reads back as a miss, an id that is not found is looked up again on
     * the next call.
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
    public static final VisitorsActivity.Companion companion = new VisitorsActivity.Companion((DefaultConstructorMarker) null);

    @Override
    public BaseFragment createFragment() {
        return BaseFragment.Companion.newInstance(this, VisitorsFragment.class, this.getFragmentArgs());
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(com.zenratra.battleme.R.string.statistics_visitors);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The user id is stored exactly as given. VisitorsFragment falls back to -1 only when the
         * key is absent from its arguments.
         */
        public final Intent createIntent(Context context, int userId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, VisitorsActivity.class);
            BaseSecondLevelActivity.Companion companion = BaseSecondLevelActivity.Companion;
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_USER_ID", userId);
            Unit unit = Unit.INSTANCE;
            companion.putFragmentArgs(intent, bundle);
            return intent;
        }
    }
}
