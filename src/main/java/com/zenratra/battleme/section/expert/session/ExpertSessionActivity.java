/*
 * Hosts an expert judging session screen that shows a JudgeSessionFragment, builds an
 * ExpertSessionViewModel whose onboarding flag comes from the launching intent, and guards back
 * navigation while a session runs. Callers build the intent through newIntent, which puts the
 * section in PlaybackCoordinator.SessionStore rather than in the intent, so onCreate reads it back
 * from there for analytics. Between onStart and onStop the window carries flag 128, and outside
 * onboarding onStart also starts the session service polling. hasRoom lets callers check the
 * session entry limit before launching.
 */
package com.zenratra.battleme.section.expert.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.expert.ExpertSessionService;
import com.zenratra.battleme.util.SessionStatusHolder;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity;

import java.util.HashMap;

import unnamed.AnalyticsEvents;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ExpertSection;
import unnamed.ExpertSessionViewModel;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PlaybackCoordinator;
import unnamed.SessionLimits;

public final class ExpertSessionActivity extends BaseSecondLevelActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Not assigned anywhere in this class, so it keeps its default false.
     */
    public boolean isEnabledFlag;
    public HashMap viewCache;
    /**
     * Set by initViewModel during onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    public ExpertSessionViewModel viewModel;

    @Override
    public View findViewCached(int i) {
        // The cache map is created on first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        // A null lookup result is stored but not reused, so an id that is absent from the layout
        // is searched again on every call.
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public boolean isEnabledFlag() {
        return this.isEnabledFlag;
    }

    @Override
    public BaseFragment createFragment() {
        return JudgeSessionFragment.companion.create();
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        ExpertSessionViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        // Back leaves directly only when the screen is not in onboarding mode and no session is
        // active; in every other case the user must confirm first.
        if (!viewModel.isOnboardingMode() && SessionStatusHolder.INSTANCE.getStatus() != SessionStatusHolder.SessionStatus.SESSION_ACTIVE) {
            super.onBackPressed();
            return;
        }
        DialogHelper.showDialog(this, R.string.dialog_expert_session_quit_warn, R.string.crew_leave_warning_action_leave, 0, R.string.cancel, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean z) {
                // The confirm flag is ignored, and super.onBackPressed is not called on this path;
                // the session is finished through the view model instead.
                ExpertSessionViewModel.finishSession(ExpertSessionActivity.access$getViewModel$p(ExpertSessionActivity.this), true, false, 2, null);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null bundle means first creation, so recreation (for example after rotation) does not
        // log a second open event.
        if (bundle == null) {
            AnalyticsEvents.INSTANCE.trackExpertSessionOpened(PlaybackCoordinator.SessionStore.<ExpertSection>getSection());
        }
        // Runs before onStart and onBackPressed, which both read viewModel.
        initViewModel();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Finishing and restarting gives a fresh instance that rereads the onboarding extra and
        // the stored section; this instance's state is dropped.
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and cleared in onStop, so the flag only applies while the activity is
        // started.
        getWindow().addFlags(128);
        ExpertSessionViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        if (!viewModel.isOnboardingMode()) {
            // The mask 1 means polling's single argument takes its default value.
            ExpertSessionService.Companion.startPolling$default(ExpertSessionService.Companion, false, 1, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getWindow().clearFlags(128);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static Intent createIntentWithDefaults$default(Companion companion, Context context, ExpertSection expertSection, boolean z, int i, Object obj) {
            // Bit 4 marks the third argument as omitted, so onboarding mode defaults to false.
            if ((i & 4) != 0) {
                z = false;
            }
            return companion.newIntent(context, expertSection, z);
        }

        public final boolean hasRoom() {
            int limit = SessionLimits.INSTANCE.getLimit();
            // A negative limit means there is no limit.
            if (limit < 0) {
                return true;
            }
            // Room is left only if three more entries still fit: with limit 10, 7 entries gives 10
            // <= 10, true; 8 entries gives 11 > 10, false.
            return SessionLimits.INSTANCE.getEntries().size() + 3 <= limit;
        }

        public final Intent newIntent(Context context, ExpertSection section, boolean onboardingMode) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(section, "section");
            // The store holds one section, so onCreate reads whichever section was stored by the
            // latest newIntent call.
            PlaybackCoordinator.SessionStore.setSection(section);
            Intent intent = new Intent(context, ExpertSessionActivity.class);
            intent.putExtra("ARG_ONBOARDING_MODE", onboardingMode);
            return intent;
        }
    }

    public static final ExpertSessionViewModel access$getViewModel$p(ExpertSessionActivity expertSessionActivity) {
        ExpertSessionViewModel expertSessionViewModel = expertSessionActivity.viewModel;
        if (expertSessionViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return expertSessionViewModel;
    }

    public final void initViewModel() {
        Intent intent = getIntent();
        boolean z = false;
        // A missing intent or a missing extra both mean onboarding is off.
        if (intent != null && intent.getBooleanExtra("ARG_ONBOARDING_MODE", false)) {
            z = true;
        }
        this.viewModel = obtainViewModel(ExpertSessionViewModel.class, new ExpertSessionViewModel.Factory(new ExpertSessionViewModel.ViewModelArguments(z)));
    }

    /** For Kotlin callers, which cannot reach the members of Companion through the field of that name. */
    public static final boolean hasRoom() {
        return Companion.hasRoom();
    }

    /**
     * Same as the three-argument form with onboarding mode off.
     */
    public static final Intent newIntent(Context context, ExpertSection section) {
        return Companion.newIntent(context, section, false);
    }

    public static final Intent newIntent(Context context, ExpertSection section, boolean onboardingMode) {
        return Companion.newIntent(context, section, onboardingMode);
    }
}
