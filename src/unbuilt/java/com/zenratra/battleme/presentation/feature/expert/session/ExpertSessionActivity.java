/*
 * Hosts a judge session screen whose fragment comes from t0, with a view model built from the
 * intent's onboarding flag. While the activity is visible the screen is kept on, and the session
 * service is started whenever the view model reports the session has not started yet. Back
 * navigation asks for confirmation once a session is running. Launcher records the chosen section
 * in SessionManager before building the intent, so the section must be set through it before the
 * activity opens; onCreate reads it back for analytics.
 */
package com.zenratra.battleme.presentation.feature.expert.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.presentation.base.BaseFragment;
import com.zenratra.battleme.presentation.base.BaseSecondLevelActivity;
import com.zenratra.battleme.presentation.feature.expert.ExpertSessionService;

import java.util.HashMap;

import unnamed.ConfirmCallback;
import unnamed.DefaultMarker;
import unnamed.DialogHelper;
import unnamed.ExpertSection;
import unnamed.ExpertSessionState;
import unnamed.ExpertSessionViewModel;
import unnamed.SessionAnalytics;
import unnamed.SessionManager;
import unnamed.SlotConfig;

public final class ExpertSessionActivity extends BaseSecondLevelActivity {

    /**
     * Built through the marker constructor, which only delegates to the no-argument one.
     */
    public static final Launcher Companion = new Launcher(null);

    /**
     * Created lazily on the first N call and keyed by resource id; a lookup that found no view
     * stores null, so that id is searched again on each later call.
     */
    public HashMap viewCache;
    public boolean homeButtonEnabled;

    @Override
    public View N(int resourceId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(resourceId));
        if (view == null) {
            Integer key = Integer.valueOf(resourceId);
            View foundView = this.findViewById(resourceId);
            this.viewCache.put(key, foundView);
            view = foundView;
        }

        return view;
    }


    public final void initViewModel() {
        Intent intent = this.getIntent();
        boolean onboardingMode;
        // With no intent the screen opens in normal mode.
        if (intent != null) {
            onboardingMode = intent.getBooleanExtra("ARG_ONBOARDING_MODE", false);
        } else {
            onboardingMode = false;
        }

        // The factory carries the onboarding flag into the view model; the result is stored for
        // the other lifecycle methods to use.
        ExpertSessionViewModel model = this.h0(ExpertSessionViewModel.class, new ExpertSessionViewModel.Factory(onboardingMode));
        this.viewModel = model;
    }

    @Override
    public boolean a0() {
        return this.homeButtonEnabled;
    }

    public ExpertSessionViewModel viewModel;

    public static final ExpertSessionViewModel getViewModel(final ExpertSessionActivity activity) {
        ExpertSessionViewModel viewModel = activity.viewModel;
        return viewModel;
    }

    @Override
    public void onBackPressed() {

        ExpertSessionViewModel viewModel = this.viewModel;
        // Back exits directly only when the view model has not started and the global state is not
        // SESSION_ACTIVE; in any other case a quit confirmation is shown.
        if (!viewModel.isStarted()) {
            if (ExpertSessionState.INSTANCE.getState() != ExpertSessionState.SessionStatus.SESSION_ACTIVE) {
                super.onBackPressed();
                return;
            }
        }
        DialogHelper.showConfirmDialog(this, R.string.dialog_expert_session_quit_warn, R.string.crew_leave_warning_action_leave, 0, R.string.cancel, new ConfirmCallback() {
            @Override
            public void onConfirm(boolean confirmed) {

                ExpertSessionActivity expertSessionActivity = ExpertSessionActivity.this;
                ExpertSessionViewModel.finishSession(getViewModel(expertSessionActivity), true, false, 2, null);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Analytics fire only on a fresh creation, not when the activity is rebuilt from saved
        // state.
        if (bundle == null) {
            SessionAnalytics.INSTANCE.onSessionOpened(SessionManager.INSTANCE.getCurrentSection());
        }

        this.initViewModel();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunching with the new intent rebuilds the view model, so a changed onboarding flag
        // and the newly set section take effect.
        this.finish();
        this.startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 128 is the window keep-screen-on flag; onStop clears it again.
        this.getWindow().addFlags(128);
        ExpertSessionViewModel model = this.viewModel;
        // This check runs on every start, so the service is launched again each time until the
        // view model reports the session started.
        if (!model.isStarted()) {
            ExpertSessionService.Launcher.start(ExpertSessionService.instance, false, 1, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getWindow().clearFlags(128);
    }

    @Override
    public BaseFragment t0() {
        return JudgeSessionFragment.Companion.newInstance();
    }

    @Override
    public String w0() {
        return null;
    }

    public static
    final class Launcher {

        public Launcher() {
        }

        public Launcher(DefaultMarker marker) {
            this();
        }

        public final boolean hasFreeSlots() {
            SlotConfig config = SlotConfig.INSTANCE;
            int maxSlots = config.getMaxSlots();
            // A negative limit means there is no limit
            if (maxSlots < 0) {
                return true;
            }
            // Three slots must remain free: with a maximum of 10, seven used slots give 10 <= 10,
            // true, while eight give 11, false.
            return config.getSlots().size() + 3 <= maxSlots;
        }

        public static Intent createIntentDefault(Launcher launcher, Context context, ExpertSection section, boolean z, int i, Object obj) {
            // Bit 4 marks the third argument as omitted, so a mask of 4 forces normal mode
            // whatever z was passed.
            if ((i & 4) != 0) {
                z = false;
            }
            return launcher.createIntent(context, section, z);
        }

        public final Intent createIntent(Context context, ExpertSection expertSection, boolean z) {
            SessionManager sessionManager = SessionManager.INSTANCE;
            // The section goes into shared state instead of the intent, so calling this method
            // changes the current section even if the intent is never started.
            sessionManager.setCurrentSection(expertSection);
            Intent intent = new Intent(context, ExpertSessionActivity.class);
            intent.putExtra("ARG_ONBOARDING_MODE", z);
            return intent;
        }
    }
}
