/*
 * Hosts the song-upload onboarding screen as a second-level activity with no home-up or options
 * menu, and takes its content fragment from UploadSongFragment. The onboarding flag passes from
 * createIntent through an intent extra into the view model factory during onCreate. Back presses
 * are logged, and when the view model allows leaving, onboarding is marked complete and the
 * activity finishes instead of running the default back handling.
 */
package com.zenratra.battleme.section.onboarding.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.OnboardingStorage;
import unnamed.ResourceHelper;
import unnamed.UploadSongViewModel;

public final class UploadSongActivity extends BaseSecondLevelActivity {
    /**
     * Set in onCreate after super; onBackPressed dereferences it, so it must not be reached before
     * then.
     */
    public UploadSongViewModel viewModel;
    public HashMap viewCache92;
    public static final UploadSongIntentFactory FACTORY = new UploadSongIntentFactory(null);

    public final void initViewModel() {
        // Defaults to false when the intent lacks the extra, such as one not built by
        // createIntent.
        final boolean isOnboarding = this.getIntent().getBooleanExtra("ARG_IS_ONBOARDING", false);
        this.viewModel = (UploadSongViewModel) obtainViewModel(UploadSongViewModel.class, new UploadSongViewModel.Factory(isOnboarding));
    }

    /**
     * Caches activity view lookups by id; a null result is stored but looked up again next time,
     * because get then returns null.
     */
    @Override
    public View findViewCached(int i) {
        View view;
        if (this.viewCache92 == null) {
            this.viewCache92 = new HashMap();
        }
        view = (View) this.viewCache92.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache92.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public boolean canShowOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        return false;
    }

    @Override
    public boolean showHomeUp() {
        return false;
    }

    @Override
    public BaseFragment createFragment() {
        return UploadSongFragment.Companion.newInstance();
    }

    @Override
    public void onBackPressed() {
        AnalyticsEvents.instance.logEvent(AnalyticsEvent.PRO_LIBRARY_TRACK_DESCRIPTION);
        // Onboarding is marked complete only on this path; otherwise the default back handling
        // runs without marking it.
        if (this.viewModel.canLeave()) {
            OnboardingStorage.instance.completeOnboarding(this);
            this.finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.initViewModel();
    }

    @Override
    public String getToolbarTitle() {
        return ResourceHelper.getString(R.string.song_submission);
    }

    public static final class UploadSongIntentFactory {
        public UploadSongIntentFactory() {
        }

        public UploadSongIntentFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Intent createIntent(Context context, boolean isOnboarding) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, UploadSongActivity.class);
            // This key must match the one read in initViewModel.
            intent.putExtra("ARG_IS_ONBOARDING", isOnboarding);
            return intent;
        }
    }
}
