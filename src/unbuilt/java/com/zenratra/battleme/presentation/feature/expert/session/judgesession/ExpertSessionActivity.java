/*
 * Hosts the expert judging session screen. The companion builds the launch intent, storing the
 * chosen section globally and the onboarding flag as an extra. onCreate records that section and
 * obtains a JudgeSessionViewModel whose parameters come from that extra; it must be set there
 * before onStart and onBackPressed read it. While started, the activity holds a window flag and,
 * outside onboarding, starts ExpertSessionService. During onboarding or an active session, back
 * presses go through a quit confirmation dialog instead of closing directly, and a new intent
 * restarts the activity rather than updating it.
 */
package com.zenratra.battleme.presentation.feature.expert.session.judgesession;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.zenratra.battleme.R;
import com.zenratra.battleme.presentation.base.BaseFragment;
import com.zenratra.battleme.presentation.base.BaseSecondLevelActivity;
import com.zenratra.battleme.presentation.feature.expert.ExpertSessionService;

import java.util.HashMap;

import org.koin.androidx.scope.LifecycleScopeDelegate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ArityLambda;
import unnamed.Dialogs;
import unnamed.ParamsHelper;
import unnamed.ParamsHolder;
import unnamed.PropertyRef;
import unnamed.ReflectionUtil;
import unnamed.Scope;
import unnamed.ScopeExt;
import unnamed.ScopePropertyReference;
import unnamed.SectionSource;
import unnamed.Session;
import unnamed.SessionConfig;
import unnamed.SessionHost;
import unnamed.SessionManager;
import unnamed.SessionSlots;
import unnamed.SystemUiHelper;
import unnamed.TimerType;
import unnamed.UnitObject;
import unnamed.ViewModelExt;
import unnamed.ZeroArgFunction;

public final class ExpertSessionActivity extends BaseSecondLevelActivity implements SessionHost {
    /**
     * Single property reference that getScope keys scopeDelegate.getValue on.
     */
    public static final PropertyRef[] SCOPE_PROPERTIES = {ReflectionUtil.property(new ScopePropertyReference(ExpertSessionActivity.class, "scope", "getScope()Lorg/koin/core/scope/Scope;", 0))};
    public static final Companion Companion = new Companion(null);
    public HashMap _$_findViewCache;
    public boolean onboardingMode;
    public final LifecycleScopeDelegate scopeDelegate = ScopeExt.createScope(this);
    public JudgeSessionViewModel viewModel;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Default-argument bridge: bit 4 of mask marks onboardingMode as omitted, so mask 4 yields
         * false whatever was passed; other bits leave it as given.
         */
        public static Intent createIntent$default(Companion companion, Context context, TimerType section, boolean onboardingMode, int mask, Object marker) {
            return companion.createIntent(context, section, (mask & 4) != 0 ? false : onboardingMode);
        }

        /**
         * Requires three free slots beyond the current sessions: with maxSlots 5, two sessions
         * give 5 <= 5 and pass, three give 6 > 5 and fail.
         */
        public final boolean hasRoomForSession() {
            int maxSlots = SessionSlots.INSTANCE.maxSlots();
            // A negative limit means there is no limit
            return maxSlots < 0 || SessionSlots.INSTANCE.sessions().size() + 3 <= maxSlots;
        }

        public final Intent createIntent(Context context, TimerType section, boolean onboardingMode) {
            // The section travels through SectionSource rather than the intent, and onCreate reads
            // it back only on a fresh creation.
            SectionSource.INSTANCE.setSection(section);
            Intent intent = new Intent(context, ExpertSessionActivity.class);
            intent.putExtra("ARG_ONBOARDING_MODE", onboardingMode);
            return intent;
        }
    }

    public final void initViewModel() {
        // Passes the onboarding flag from the launching intent to the view model
        final class OnboardingParams extends ArityLambda<ParamsHolder> implements ZeroArgFunction<ParamsHolder> {
            public OnboardingParams() {
                super(0);
            }

            @Override
            public final ParamsHolder invoke() {
                Object[] params = new Object[1];
                Intent intent = ExpertSessionActivity.this.getIntent();
                // A missing intent or extra yields false.
                params[0] = intent != null && intent.getBooleanExtra("ARG_ONBOARDING_MODE", false);
                return ParamsHelper.paramsOf(params);
            }
        }
        OnboardingParams onboardingParams = new OnboardingParams();
        final ExpertSessionActivity$initViewModel$1 expertSessionActivity$initViewModel$1 = new ExpertSessionActivity$initViewModel$1(this);
        // Assigned here during onCreate; onStart and onBackPressed dereference viewModel without a
        // null check, so this must run first.
        this.viewModel = (JudgeSessionViewModel) ViewModelExt.getViewModel(this, null, ReflectionUtil.classOf(JudgeSessionViewModel.class), expertSessionActivity$initViewModel$1, onboardingParams);
    }

    @Override
    public BaseFragment createContentFragment() {
        return JudgeSessionFragment.Companion.newInstance();
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A null lookup is stored but reads back as a miss, so views that are not found are
        // searched again on every call.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public SessionConfig getSessionConfig() {
        return SessionHost.DefaultImpls.getSessionConfig(this);
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    public Scope getScope() {
        return (Scope) this.scopeDelegate.getValue(this, SCOPE_PROPERTIES[0]);
    }

    @Override
    public boolean isOnboardingMode() {
        return this.onboardingMode;
    }

    @Override
    public void onBackPressed() {
        JudgeSessionViewModel sessionViewModel = this.viewModel;
        // Onboarding or an active session requires confirmation; otherwise back behaves normally.
        if (sessionViewModel.isOnboarding() || SessionManager.INSTANCE.getState() == SessionManager.State.SESSION_ACTIVE) {
            final class ConfirmQuit extends ArityLambda implements ZeroArgFunction {
                public ConfirmQuit() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    onQuitConfirmed();
                    return UnitObject.INSTANCE;
                }

                public final void onQuitConfirmed() {
                    // Mask 2 leaves the second quit argument at its default while the first is
                    // true.
                    JudgeSessionViewModel.quitSession$default(ExpertSessionActivity.this.viewModel, true, false, 2, null);
                }
            }
            Dialogs.showDialog$default(this, null, getString(R.string.dialog_expert_session_quit_warn), getString(R.string.crew_leave_warning_action_leave), getString(R.string.cancel), null, false, new ConfirmQuit(), null, null, null, 945, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT < 30) {
            SystemUiHelper.update(this, false);
        }
        // A null bundle means a fresh start rather than a recreation, so the last section is
        // recorded once per launch and not overwritten on recreate.
        if (bundle == null) {
            Session.INSTANCE.setLastSection(SectionSource.INSTANCE.currentSection());
        }
        initViewModel();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Finishing and starting again with the new intent makes a newly started activity handle
        // it, including reading its onboarding extra in initViewModel.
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
        // The flag added here is cleared in onStop, so it holds only while the activity is
        // started.
        getWindow().addFlags(128);
        JudgeSessionViewModel sessionViewModel = this.viewModel;
        // The service is started on every start outside onboarding; mask 1 leaves its first
        // argument at the default.
        if (!sessionViewModel.isOnboarding()) {
            ExpertSessionService.Companion.start$default(ExpertSessionService.Companion, false, 1, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getWindow().clearFlags(128);
    }
}
