/*
 * Hosts the public beat upload screen, with its content fragment coming from createFragment. The
 * Companion's createIntent stores an onboarding flag as an extra. onCreate passes that flag into
 * BeatUploadViewModel's factory, and onBackPressed reads it back through isOnboarding. During
 * onboarding, back opens the talk recording screen in a new task and finishes this one; otherwise
 * the default back handling runs.
 */
package com.zenratra.battleme.section.studio.beat.beat.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;

import java.util.HashMap;

import unnamed.BeatUploadViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;

public final class UploadBeatForPublicActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    public HashMap viewCache;
    /**
     * Set in onCreate. onBackPressed throws if this is still unset.
     */
    public BeatUploadViewModel viewModel;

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

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    @Override
    public boolean shouldShowLevelItem() {
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        return UploadBeatForPublicFragment.Companion.newInstance();
    }

    @Override
    public void onBackPressed() {
        BeatUploadViewModel beatUploadViewModel = this.viewModel;
        if (beatUploadViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        } else if (beatUploadViewModel.isOnboarding()) {
            // During onboarding, going back returns to the talk recording screen
            BattleMeIntent battleMeIntent = BattleMeIntent.INSTANCE;
            TalkRecordingActivity.Companion companion = TalkRecordingActivity.Companion;
            battleMeIntent.startNewTask(this, TalkRecordingActivity.Companion.createIntentWithDefaults(companion, this, null, true, 2, null));
            // Finishing removes this screen, so it is not left behind the newly started task.
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViewModel();
    }

    @Override
    public String getToolbarTitle() {
        // The title comes from a string resource rather than from the intent.
        return ResourceHelper.getString(R.string.upload_beat_public_screen_title);
    }

    public final void initViewModel() {
        // A missing extra counts as false, so an intent without the flag gets the normal back
        // behaviour.
        this.viewModel = (BeatUploadViewModel) obtainViewModel(BeatUploadViewModel.class, new BeatUploadViewModel.Factory(getIntent().getBooleanExtra("ARG_IS_ONBOARDING", false)));
    }

    /** The screen's intent; the flag decides whether back leaves through the talk recording screen. */
    public static Intent createIntent(Context context, boolean isOnboarding) {
        return Companion.createIntent(context, isOnboarding);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(Context context, boolean z) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, UploadBeatForPublicActivity.class);
            // This boolean is the only extra the screen reads from its intent.
            intent.putExtra("ARG_IS_ONBOARDING", z);
            return intent;
        }
    }
}
