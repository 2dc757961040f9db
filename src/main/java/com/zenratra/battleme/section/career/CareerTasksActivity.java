/*
 * Hosts the career task list as a second-level screen: the base activity takes its content from
 * createFragment and its title from getToolbarTitle, and hides the level item.
 * Companion.createIntent gives callers the Intent that opens it.
 */
package com.zenratra.battleme.section.career;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class CareerTasksActivity extends BaseSecondLevelActivity {
    public static final CareerTasksActivity.Companion Companion = new CareerTasksActivity.Companion(null);
    public HashMap _$_findViewCache;

    @Override
    public View findViewCached(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        // A null lookup is stored but reads back as a miss, so an id absent from the layout is
        // searched again on every call.
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    @Override
    public boolean shouldShowLevelItem() {
        // The toolbar's level item (the career level) stays off for this screen.
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        return new CareerTasksFragment();
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.career);
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The Intent carries no extras; the fragment loads its tasks from its own view model.
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return new Intent(context, CareerTasksActivity.class);
        }
    }
}
