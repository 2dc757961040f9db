/*
 * Hosts the room details screen as a second-level activity. The Launcher builds an Intent with a
 * room id and a creation type as extras, and onCreate reads those same two extras back to obtain a
 * RoomViewModel through a factory built from them. createFragment supplies a RoomDetailsFragment
 * as the screen's content, and onBackPressed asks that fragment before leaving. The options menu,
 * the level item and the toolbar title are all turned off.
 */
package com.zenratra.battleme.section.messenger.room.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.RoomViewModel;

public final class RoomDetailsActivity extends BaseSecondLevelActivity {

    /**
     * Shared launcher instance; the null argument goes to a constructor that ignores it and
     * delegates to the no-argument one.
     */
    public static final RoomDetailsActivity.Launcher launcher = new RoomDetailsActivity.Launcher(null);
    /**
     * Created on first use in findViewCached; maps view ids to the views found for them.
     */
    public HashMap findViewCache;

    /**
     * The extra keys must match the ones written in Launcher.createIntent; a missing extra comes
     * back as null and is passed to the factory as is.
     */
    public final void initViewModel() {
        String roomId = getIntent().getStringExtra("ARG_ROOM_ID");
        String creationType = getIntent().getStringExtra("ARG_ROOM_CREATION_TYPE");
        RoomViewModel roomViewModel = (RoomViewModel) obtainViewModel(RoomViewModel.class,
                new RoomViewModel.Factory(roomId, creationType));
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        return new RoomDetailsFragment();
    }

    @Override
    public View findViewCached(int i) {
        // Each id is looked up once and then served from the map; a null lookup result is stored,
        // but the map then also returns null, so the next call looks it up again.
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public void onBackPressed() {
        BaseFragment findFragment = findFragment(RoomDetailsFragment.class);
        if (!(findFragment instanceof RoomDetailsFragment)) {
            findFragment = null;
        }
        RoomDetailsFragment roomDetailsFragment = (RoomDetailsFragment) findFragment;
        // The default back handling runs when no RoomDetailsFragment is found or when
        // confirmDiscardChanges returns false; a true result keeps the activity open.
        if (roomDetailsFragment == null || !roomDetailsFragment.confirmDiscardChanges()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view model is obtained only after super.onCreate has finished setting up the
        // activity.
        initViewModel();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, String roomId, String creationType) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, RoomDetailsActivity.class);
            intent.putExtra("ARG_ROOM_ID", roomId);
            intent.putExtra("ARG_ROOM_CREATION_TYPE", creationType);
            return intent;
        }
    }
}
