/*
 * Hosts room search as a second-level screen. The base activity gets its fragment, a localized
 * toolbar title and flags that hide the options menu and level item from these overrides. The
 * companion builds the launch intent.
 */
package com.zenratra.battleme.section.messenger.room.search;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ResourceHelper;

public final class RoomSearchActivity extends BaseSecondLevelActivity {
    public HashMap<Integer, View> viewCache;

    public static final Companion Companion = new Companion(null);

    /**
     * Memoizes lookups by id. An id that findViewById cannot find is stored as null, so each later
     * call looks it up again, because get cannot tell that entry from a miss.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {

            this.viewCache = new HashMap();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public boolean canShowOptionsMenu(final Menu menu) {
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        return RoomSearchFragment.Companion.newInstance();
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.activity_title_room_search);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds an explicit intent with no extras; the caller starts it from the given context.
         */
        public final Intent createIntent(final Context context) {
            return new Intent(context, RoomSearchActivity.class);
        }
    }
}
