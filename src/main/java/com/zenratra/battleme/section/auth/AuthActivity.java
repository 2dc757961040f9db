/*
 * Hosts the sign-in and sign-up screen: a looping background video plays behind buttons for email,
 * Google, Facebook, Twitter and VK login, and the sign-in or sign-up form is added as a fragment
 * into a shared container. Each social button calls signInWith, which shows a progress overlay and
 * hands off to that provider's SDK; results come back through onActivityResult or through
 * callbacks held by the AuthViewModel. The activity observes the view model's loading, signed-in
 * and error LiveData to toggle the overlay, open the main screen or show dialogs. onCreate must
 * run initTwitter and initViewModel first and initViews after setContentView, because the lazily
 * found views and the Facebook callback manager depend on them. The nested AuthIntents builds
 * launch intents and records the auth source in a shared session store.
 */
package com.zenratra.battleme.section.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.login.LoginManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.auth.password.ResetPasswordActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.vk.sdk.VKSdk;

import java.util.Arrays;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.AndroidUtils;
import unnamed.AuthNavigator;
import unnamed.AuthSource;
import unnamed.AuthType;
import unnamed.AuthViewModel;
import unnamed.BaseAuthViewModel;
import com.facebook.CallbackManager;
import unnamed.ConfirmCallback;
import com.google.android.exoplayer2.upstream.DataSpec;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import unnamed.FeatureFlags;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.PlaybackCoordinator;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import unnamed.ResourceHelper;
import unnamed.ServerConfig;
import unnamed.ActiveTimeTracker;
import unnamed.ToastHelper;
import unnamed.TwitterAuthHelper;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.Twitter;
import kotlin.Unit;

public final class AuthActivity extends AppCompatActivity {

    public static final AuthIntents Companion = new AuthIntents(null);
    /**
     * Both lists are built once per process on first read and shared by every activity instance.
     */
    public static final Lazy vkScopes = LazyKt.lazy(VkScopesProvider.INSTANCE);
    public static final Lazy facebookPermissions = LazyKt.lazy(FacebookReadPermissions.INSTANCE);

    /**
     * Each view field resolves its view by id on first read and then keeps it, so it must first be
     * read only after setContentView; an earlier read would keep null for good.
     */
    public final Lazy containerView$delegate;
    public final Lazy facebookButton$delegate;
    public final Lazy facebookLabel$delegate;
    public final Lazy googleButton$delegate;
    public final Lazy googleLabel$delegate;
    public final Lazy alreadyHaveAccountText$delegate;
    public final Lazy termsText$delegate;
    public final Lazy twitterButton$delegate;
    public final Lazy videoView$delegate;

    public final Lazy player$delegate;
    public final Lazy vkButton$delegate;
    public final Lazy vkLabel$delegate;

    public final Lazy progressOverlay$delegate;
    public final Lazy emailButton$delegate;
    /**
     * Set by initViewModel; every reader throws the uninitialized-property exception while it is
     * null, so nothing may read it before onCreate runs initViewModel.
     */
    public AuthViewModel viewModel;
    public final Lazy googleSignInClient$delegate;
    /**
     * Creating this registers the view model's Facebook callback, so its first read must come
     * after initViewModel.
     */
    public final Lazy callbackManager$delegate;

    public final Lazy twitterAuthHelper$delegate;

    public AuthActivity() {
        this.googleSignInClient$delegate = LazyKt.lazy(new GoogleSignInClientProvider());
        this.callbackManager$delegate = LazyKt.lazy(new FacebookCallbackManagerProvider());
        this.twitterAuthHelper$delegate = LazyKt.lazy(TwitterAuthHelperProvider.INSTANCE);
        this.player$delegate = LazyKt.lazy(new PlayerProvider());
        this.videoView$delegate = LazyKt.lazy(new VideoViewProvider());
        this.emailButton$delegate = LazyKt.lazy(new EmailButtonProvider());
        this.googleButton$delegate = LazyKt.lazy(new GoogleButtonProvider());
        this.googleLabel$delegate = LazyKt.lazy(new GoogleLabelProvider());
        this.facebookButton$delegate = LazyKt.lazy(new FacebookButtonProvider());
        this.facebookLabel$delegate = LazyKt.lazy(new FacebookLabelProvider());
        this.twitterButton$delegate = LazyKt.lazy(new TwitterButtonProvider());
        this.vkButton$delegate = LazyKt.lazy(new VkButtonProvider());
        this.vkLabel$delegate = LazyKt.lazy(new VkLabelProvider());
        this.termsText$delegate = LazyKt.lazy(new TermsTextProvider());
        this.alreadyHaveAccountText$delegate = LazyKt.lazy(new AlreadyHaveAccountTextProvider());
        this.progressOverlay$delegate = LazyKt.lazy(new ProgressOverlayProvider());
        this.containerView$delegate = LazyKt.lazy(new ContainerViewProvider());
    }

    /**
     * Static bridges that let the provider classes and observers reach the companion's lazies and
     * the activity's methods; access$getMViewModel$p throws while viewModel is unset.
     */
    public static final Lazy access$getFacebookPermissions$cp() {
        return facebookPermissions;
    }
    public static final AuthViewModel access$getMViewModel$p(AuthActivity activity) {
        AuthViewModel authViewModel = activity.viewModel;
        if (authViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        return authViewModel;
    }

    public static final Lazy access$getVkScopes$cp() {
        return vkScopes;
    }

    public static final void access$hideProgress(AuthActivity activity) {
        activity.hideProgressView();
    }

    public static final void access$handleError(AuthActivity activity, ErrorResponse errorResponse) {
        activity.handleError(errorResponse);
    }

    public static final void access$showError(AuthActivity activity, String message) {
        activity.showError(message);
    }

    public static final void access$onSignedIn(AuthActivity activity) {
        activity.onSignedIn();
    }

    public static final void access$showProgress(AuthActivity activity) {
        activity.showProgressView();
    }
    /**
     * Applies a default for withAnimation: when bit 0 of mask is set, the passed value is ignored
     * and true is used. Every caller here passes false with mask 1, so (1 & 1) != 0 and the form
     * is shown animated and put on the back stack.
     */
    public static void showSignInFragmentDefault(AuthActivity authActivity, boolean withAnimation, int mask, Object marker) {
        authActivity.showSignInFragment((mask & 1) != 0 ? true : withAnimation);
    }
    public static void showSignUpFragmentDefault(AuthActivity authActivity, boolean withAnimation, int mask, Object marker) {
        authActivity.showSignUpFragment((mask & 1) != 0 ? true : withAnimation);
    }
    /**
     * Starts active-time tracking for the chosen provider; for Facebook the tracking is stopped
     * again at once in this method, while other types are left running.
     */
    public final void trackAuthType(AuthType authType) {
        ActiveTimeTracker activeTimeTracker = ActiveTimeTracker.INSTANCE;
        ActiveTimeTracker.startTracking$default(activeTimeTracker, authType, true, true, null, null, 24, null);
        AuthType fb = AuthType.fb;
        if (authType == fb) {
            ActiveTimeTracker.stopTracking$default(activeTimeTracker, fb, true, null, null, null, null, 60, null);
        }
    }

    /**
     * Builds the intents that open this activity. Every builder goes through createBaseIntent,
     * which stores the auth source in PlaybackCoordinator.SessionStore instead of in the intent.
     */
    public static final class AuthIntents {
        public AuthIntents() {
        }

        public AuthIntents(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Fills omitted arguments with null by mask bit: 2 for the screen key, 4 for the bundle, 8
         * for the auth source. For example, mask 6 nulls the key and bundle but keeps the given
         * source, which createBaseIntent still turns into OTHER if it is null.
         */
        public static Intent createIntentDefault(AuthIntents intents, Context context, String str, Bundle bundle, AuthSource authSource, int mask, Object marker) {
            return intents.createIntent(context, (mask & 2) != 0 ? null : str, (mask & 4) != 0 ? null : bundle, (mask & 8) != 0 ? null : authSource);
        }

        /**
         * ARG_INIT_SCREEN is read by initViews only on a fresh start: 1 opens sign-in, and 2 opens
         * sign-up in the test and dev modes. The source here is always OTHER.
         */
        public final Intent createInitScreenIntent(Context context, int initScreen) {
            Intent baseIntent = createBaseIntent(context, AuthSource.OTHER);
            baseIntent.putExtra("ARG_INIT_SCREEN", initScreen);
            return baseIntent;
        }

        /**
         * ARG_INIT_USERNAME is passed by initViewModel to the view model factory; the username may
         * be null.
         */
        public final Intent createInitUsernameIntent(Context context, String str, AuthSource authSource) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent baseIntent = createBaseIntent(context, authSource);
            baseIntent.putExtra("ARG_INIT_USERNAME", str);
            return baseIntent;
        }

        /**
         * The EXTRA_SCREEN_PARAMS bundle is handed on to the main screen by onSignedIn after a
         * successful login.
         */
        public final Intent createIntent(Context context, String str, Bundle bundle, AuthSource authSource) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent createBaseIntent = createBaseIntent(context, authSource);
            createBaseIntent.putExtra("screen_key", str);
            createBaseIntent.putExtra("EXTRA_SCREEN_PARAMS", bundle);
            return createBaseIntent;
        }

        public final Intent createSignInIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return createInitScreenIntent(context, 1);
        }

        public final Intent createSignUpIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return createInitScreenIntent(context, 2);
        }
        /**
         * Both getters build their value once through the shared static Lazy and then return that
         * same instance.
         */
        public final List<String> getFacebookPermissions() {
            return (List) AuthActivity.access$getFacebookPermissions$cp().getValue();
        }

        public final String[] getVkScopes() {
            return (String[]) AuthActivity.access$getVkScopes$cp().getValue();
        }

        /**
         * A null source becomes OTHER before it is stored, so the session store never receives
         * null from here.
         */
        public final Intent createBaseIntent(Context context, AuthSource authSource) {
            if (authSource == null) {
                authSource = AuthSource.OTHER;
            }
            PlaybackCoordinator.SessionStore.setAuthSource(authSource);
            return new Intent(context, AuthActivity.class);
        }
    }

    /**
     * The overlay is shown by signInWith and by the isLoading observer, and it is hidden only when
     * that observer gets a value other than TRUE.
     */
    public final void showProgressView() {
        getProgressOverlay().setVisibility(View.VISIBLE);
    }

    public final void hideProgressView() {
        getProgressOverlay().setVisibility(View.GONE);
    }

    public final View getContainerView() {
        return (View) this.containerView$delegate.getValue();
    }

    public final View getProgressOverlay() {
        return (View) this.progressOverlay$delegate.getValue();
    }
    public final CallbackManager getCallbackManager() {
        return (CallbackManager) this.callbackManager$delegate.getValue();
    }

    public final GoogleSignInClient getGoogleSignInClient() {
        return (GoogleSignInClient) this.googleSignInClient$delegate.getValue();
    }

    public final SimpleExoPlayer getPlayer() {
        return (SimpleExoPlayer) this.player$delegate.getValue();
    }

    public final TwitterAuthHelper getTwitterAuthHelper() {
        return (TwitterAuthHelper) this.twitterAuthHelper$delegate.getValue();
    }

    public final TextView getAlreadyHaveAccountText() {
        return (TextView) this.alreadyHaveAccountText$delegate.getValue();
    }

    public final TextView getFacebookLabel() {
        return (TextView) this.facebookLabel$delegate.getValue();
    }

    public final TextView getGoogleLabel() {
        return (TextView) this.googleLabel$delegate.getValue();
    }
    public final View getTwitterButton() {
        return (View) this.twitterButton$delegate.getValue();
    }

    public final View getVkButton() {
        return (View) this.vkButton$delegate.getValue();
    }

    public final TextView getVkLabel() {
        return (TextView) this.vkLabel$delegate.getValue();
    }
    public final View getEmailButton() {
        return (View) this.emailButton$delegate.getValue();
    }

    public final TextView getTermsText() {
        return (TextView) this.termsText$delegate.getValue();
    }

    public final PlayerView getVideoView() {
        return (PlayerView) this.videoView$delegate.getValue();
    }

    public final View getFacebookButton() {
        return (View) this.facebookButton$delegate.getValue();
    }

    public final View getGoogleButton() {
        return (View) this.googleButton$delegate.getValue();
    }

    /**
     * Sets up the Twitter SDK on the application context with the given consumer key and secret.
     * onCreate runs this first, so Twitter is set up before any sign-in can use the helper.
     */
    public final void initTwitter() {
        Context context = BattleMeApplication.Companion.getContext();
        TwitterAuthConfig twitterAuthConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        TwitterConfig.Builder builder = new TwitterConfig.Builder(context);
        builder.twitterAuthConfig(twitterAuthConfig);
        Twitter.initialize(builder.build());
    }

    /**
     * Wires the buttons, labels and texts of whichever layout onCreate chose, opens the initial
     * form on a fresh start, and places the email sign-up button by server mode. Views reached
     * through nullable lookups are checked before use.
     */
    public final void initViews(Bundle bundle) {
        initPlayer();
        View emailButton = getEmailButton();
        if (emailButton != null) {
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    showSignUpFragmentDefault(AuthActivity.this, false, 1, null);
                }
            });
        }

        getGoogleButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                signInWith(AuthType.google);
            }
        });
        TextView googleLabel = getGoogleLabel();
        if (googleLabel != null) {
            // Each provider label fills the shared continue-with template with that network's full
            // name.
            googleLabel.setText(ResourceHelper.getFormattedString(R.string.auth_continue_with_template, ResourceHelper.getString(R.string.auth_network_full_name_google)));
        }

        getFacebookButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                signInWith(AuthType.fb);
            }
        });
        TextView facebookLabel = getFacebookLabel();
        if (facebookLabel != null) {
            facebookLabel.setText(ResourceHelper.getFormattedString(R.string.auth_continue_with_template, ResourceHelper.getString(R.string.auth_network_full_name_fb)));
        }

        View twitterButton = getTwitterButton();
        if (twitterButton != null) {
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    signInWith(AuthType.twitter);
                }
            });
        }

        getVkButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                signInWith(AuthType.vk);
            }
        });
        TextView vkLabel = getVkLabel();
        if (vkLabel != null) {
            vkLabel.setText(ResourceHelper.getFormattedString(R.string.auth_continue_with_template, ResourceHelper.getString(R.string.auth_network_full_name_vk)));
        }

        // Exactly one of Twitter and VK stays visible: the Twitter button is hidden when the flag
        // is set, otherwise the VK button is hidden.
        if (FeatureFlags.INSTANCE.isTwitterHidden()) {
            View twitterButton2 = getTwitterButton();
            if (twitterButton2 != null) {
                twitterButton2.setVisibility(View.GONE);
            }
        } else {
            getVkButton().setVisibility(View.GONE);
        }

        // Tapping the terms text opens the in-app WebViewActivity.
        TextView termsText = getTermsText();
        termsText.setText(ResourceHelper.getText(R.string.auth_terms_of_service));
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                BattleMeIntent.startIntent(AuthActivity.this, WebViewActivity.Companion.createIntent$default(WebViewActivity.Companion, AuthActivity.this, 1, null, 4, null));
            }
        });

        // Builds the already-have-account text, then a space, then the localized log-in word plus
        // "!", with only that trailing part colored gold and underlined.
        TextView alreadyHaveAccount = getAlreadyHaveAccountText();
        String string = ResourceHelper.getString(R.string.auth_already_have_account);
        String localizedLoginString = ResourceHelper.getString(R.string.log_in) + "!";
        SpannableStringBuilder append = new SpannableStringBuilder(string).append(" ");
        Intrinsics.checkNotNullExpressionValue(append, "SpannableStringBuilder(baseText).append(\" \")");
        int color = AndroidUtils.getColor(R.color.gold_default);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        // length and length2 are read one after the other with nothing appended between them, so
        // both equal the index just after the space. With a 24-character base text both are 25,
        // and both spans run from 25 to the end, covering only the log-in word.
        int length = append.length();
        UnderlineSpan underlineSpan = new UnderlineSpan();
        int length2 = append.length();
        append.append((CharSequence) localizedLoginString);
        append.setSpan(underlineSpan, length2, append.length(), 17);
        append.setSpan(foregroundColorSpan, length, append.length(), 17);

        alreadyHaveAccount.setText(append);
        alreadyHaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                showSignInFragmentDefault(AuthActivity.this, false, 1, null);
            }
        });

        // With saved state the fragment manager restores the form itself, so the init-screen extra
        // is honoured only when bundle is null; -1 selects nothing.
        int intExtra = bundle == null ? getIntent().getIntExtra("ARG_INIT_SCREEN", -1) : -1;
        if (intExtra == 1) {
            showSignInFragment(false);
        } else if (intExtra == 2) {
            // Sign-up is opened from the extra only in TEST, EXTERNAL_TEST, AUTO_TEST and DEV; in
            // other modes a sign-up intent leaves the plain button screen.
            ServerConfig.Environment.Mode mode = ServerConfig.Environment.INSTANCE.getMode();
            switch (mode) {
                case TEST:
                case EXTERNAL_TEST:
                case AUTO_TEST:
                case DEV:
                    showSignUpFragment(false);
                    break;
            }
        }

        // btnSignUpEmail is the same id that the emailButton lazy resolves; this lookup also gets
        // a listener and is then placed by mode below.
        View email = findViewById(R.id.btnSignUpEmail);
        if (email != null) {
            email.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    showSignUpFragmentDefault(AuthActivity.this, false, 1, null);
                }
            });
        }

        // TEST and EXTERNAL_TEST show the email button, AUTO_TEST and DEV hide it, and both stage
        // modes move it to index 0 of containerButtons so it is listed first; other modes leave it
        // as the layout has it. The first four modes need the layout to contain the button, since
        // the null check throws otherwise.
        ServerConfig.Environment.Mode mode2 = ServerConfig.Environment.INSTANCE.getMode();
        switch (mode2) {
            case TEST:
            case EXTERNAL_TEST:
                Intrinsics.checkNotNullExpressionValue(email, "email");
                email.setVisibility(View.VISIBLE);
                return;
            case AUTO_TEST:
            case DEV:
                Intrinsics.checkNotNullExpressionValue(email, "email");
                email.setVisibility(View.GONE);
                return;
            case PRE_STAGE_TEST:
            case STAGE_TEST:
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.containerButtons);
                if (linearLayout == null || email == null) {
                    return;
                }
                linearLayout.removeView(email);
                linearLayout.addView(email, 0);
                email.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Gets the AuthViewModel, passing any ARG_INIT_USERNAME extra to its factory, and subscribes
     * the activity to its LiveData for this activity's lifecycle. ViewModelProvider uses the
     * factory only when no instance exists yet, so after a configuration change the same view
     * model comes back.
     */
    public final void initViewModel() {
        String str;
        Intent intent = getIntent();
        if (intent != null) {
            str = intent.getStringExtra("ARG_INIT_USERNAME");
        } else {
            str = null;
        }
        AuthViewModel authViewModel = (AuthViewModel) new ViewModelProvider(this, new AuthViewModel.Factory(str)).get(AuthViewModel.class);
        // Only an exact TRUE shows the overlay; false or null hides it.
        authViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(Boolean isLoading) {
                if (Intrinsics.areEqual(isLoading, Boolean.TRUE)) {
                    access$showProgress(AuthActivity.this);
                } else {
                    access$hideProgress(AuthActivity.this);
                }
            }
        });
        // Any emitted value, true or false, triggers onSignedIn; the Boolean itself is not read.
        authViewModel.isSignedIn().observe(this, new Observer<Boolean>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(Boolean aBoolean) {
                access$onSignedIn(AuthActivity.this);
            }
        });
        authViewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(String message) {
                access$showError(AuthActivity.this, message);
            }
        });
        // Server errors go to handleError, which also signs out of the provider that was used.
        authViewModel.getErrorResponse().observe(this, new Observer<ErrorResponse>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(ErrorResponse errorResponse) {
                access$handleError(AuthActivity.this, errorResponse);
            }
        });
        Unit unit = Unit.INSTANCE;
        this.viewModel = authViewModel;
    }

    /**
     * Looks only at the bottom back-stack entry (index 0), not the whole stack, and an empty stack
     * gives false. For example, with entries [signUp, signIn], asking for signIn returns false.
     */
    public final boolean hasBackStackEntry(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        int entryCount = fragmentManager.getBackStackEntryCount();
        boolean found = false;
        if (entryCount > 0) {
            FragmentManager.BackStackEntry entryAt = getSupportFragmentManager().getBackStackEntryAt(0);
            Intrinsics.checkNotNullExpressionValue(entryAt, "supportFragmentManager.getBackStackEntryAt(0)");
            if (Intrinsics.areEqual(entryAt.getName(), tag)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Signs out of the provider recorded for the failed attempt (Google, Facebook or VK; Twitter
     * has no case here) so its session is dropped, then picks a dialog by error code.
     */
    public final void handleError(ErrorResponse errorResponse) {
        String userMsg;
        AuthViewModel authViewModel = this.viewModel;
        if (authViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        AuthType authType = authViewModel.getAuthType();
        switch (authType) {
            case google:
                getGoogleSignInClient().signOut();
                break;
            case fb:
                LoginManager.getInstance().logOut();
                break;
            case vk:
                VKSdk.logout();
                break;
        }
        // Code 5038 opens the register-limit dialog and 5003 the wrong-credentials dialog. Any
        // other code, a missing code or a null response falls back to the server's user message,
        // and a null message becomes the general error text.
        if ((errorResponse != null ? errorResponse.getErrorCode() : null) != null && errorResponse.getErrorCode().intValue() == 5038) {
            showRegisterLimitDialog(this);
        } else if ((errorResponse != null ? errorResponse.getErrorCode() : null) != null && errorResponse.getErrorCode().intValue() == 5003) {
            showWrongCredentialsDialog();
        } else {
            if (errorResponse != null) {
                userMsg = errorResponse.getUserMsg();
            } else {
                userMsg = null;
            }
            showErrorDialog(userMsg);
        }
    }

    public final void showError(String str) {
        showErrorDialog(str);
    }

    /**
     * Opens the main screen, telling it whether this was a sign-up and passing the
     * EXTRA_SCREEN_PARAMS bundle from the launching intent. The success toast is shown for sign-in
     * only.
     */
    public final void onSignedIn() {
        AuthNavigator authNavigator = AuthNavigator.INSTANCE;
        AuthViewModel authViewModel = this.viewModel;
        if (authViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        authNavigator.openMainScreen(this, authViewModel.isSignUp(), getIntent().getBundleExtra("EXTRA_SCREEN_PARAMS"));
        AuthViewModel authViewModel2 = this.viewModel;
        if (authViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        if (!authViewModel2.isSignUp()) {
            ToastHelper.showToast(R.string.notification_sign_in_success);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTwitterAuthHelper().handleActivityResult(requestCode, resultCode, data);
        getCallbackManager().onActivityResult(requestCode, resultCode, data);

        AuthViewModel authViewModel = this.viewModel;
        if (authViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        VKSdk.onActivityResult(requestCode, resultCode, data, authViewModel.getVkCallback());

        // Google's result is turned into a sign-in task, and the view model takes it from there.
        if (requestCode == 1002) {
            Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data);
            BaseAuthViewModel baseAuthViewModel2 = this.viewModel;
            if (baseAuthViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }
            Intrinsics.checkNotNullExpressionValue(signedInAccountFromIntent, "task");
            baseAuthViewModel2.handleGoogleSignIn(signedInAccountFromIntent);
        }

        // -1 is Activity.RESULT_OK. A non-empty EXTRA_USERNAME_FOUND switches to the sign-in form;
        // a null or empty value is ignored.
        if (requestCode == 1001 && resultCode == -1 && data != null) {
            String stringExtra = data.getStringExtra("EXTRA_USERNAME_FOUND");
            if (stringExtra != null && (stringExtra.length() > 0 ? 1 : 0) == 1) {
                showSignInFragmentDefault(this, false, 1, null);
                // The found username is pushed into the view model's usernameFound LiveData, which
                // is cast to MutableLiveData so it can be set.
                AuthViewModel authViewModel2 = this.viewModel;
                if (authViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                }
                ((MutableLiveData) authViewModel2.getUsernameFound()).setValue(stringExtra);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUtils.hideKeyboard(getVideoView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initTwitter();
        initViewModel();
        super.onCreate(savedInstanceState);
        ServerConfig.Environment.Mode mode = ServerConfig.Environment.INSTANCE.getMode();
        int layoutId;
        switch (mode) {
            case TEST:
            case EXTERNAL_TEST:
            case AUTO_TEST:
                layoutId = R.layout.auth_activity_old;
                break;
            default:
                layoutId = R.layout.auth_activity_new;
                break;
        }
        setContentView(layoutId);

        // The screen-view analytics event fires only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            AnalyticsEvents.auth.trackAuthScreen();
        }
        initViews(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().unregisterCallback(getCallbackManager());
        getPlayer().stop(true);
        getPlayer().release();
    }

    @Override
    public void onStart() {
        super.onStart();
        resumePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlayer();
    }

    public final void pausePlayer() {
        getPlayer().setPlayWhenReady(false);
    }

    public final void resumePlayer() {
        getPlayer().setPlayWhenReady(true);
    }

    /**
     * Attaches the lazily built player to the background view and plays the raw video_bg_auth
     * resource in an endless loop.
     */
    public final void initPlayer() {
        getVideoView().setPlayer(getPlayer());
        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.video_bg_auth));
        RawResourceDataSource rawVideoDataSource = new RawResourceDataSource(this);
        // The raw resource is opened up front; if that throws, the method returns and the player
        // stays unprepared, so no background video is shown.
        try {
            rawVideoDataSource.open(dataSpec);
        } catch (Exception e) {
            return;
        }
        // The factory hands out this one already-opened source, and the media source is built from
        // that source's own URI.
        VideoDataSourceFactory videoDataSourceFactory = new VideoDataSourceFactory(rawVideoDataSource);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(videoDataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(rawVideoDataSource.getUri());
        // Wrapping in LoopingMediaSource without a count makes the clip restart each time it ends.
        LoopingMediaSource wrappedSource = new LoopingMediaSource(mediaSource);
        getPlayer().prepare(wrappedSource);
        getPlayer().setPlayWhenReady(true);
    }

    /**
     * A null text falls back to the general error string under the shared error title.
     */
    public final void showErrorDialog(String errorText) {
        DialogHelper.showMessageDialog(this, ResourceHelper.getString(R.string.error), errorText != null ? errorText : ResourceHelper.getString(R.string.error_general), 17039370, 0, 0, null);
    }

    /**
     * The dialog's secondary button, labelled forgot-password, opens the reset flow.
     */
    public final void showWrongCredentialsDialog() {
        DialogHelper.showConfirmDialog(this, (int) R.string.error_wrong_name_or_password, android.R.string.ok, (int) R.string.forgot_password, 0, new ConfirmCallback() {
            @Override
            public void onSecondaryClick(boolean checked) {
                openResetPassword();
            }
        });
    }

    /**
     * Request code 1001 ties the returned result to the username handling in onActivityResult.
     */
    public final void openResetPassword() {
        AnalyticsEvents.auth.trackForgotPassword();
        startActivityForResult(ResetPasswordActivity.Companion.createIntent(this), 1001);
    }

    /**
     * The log-in button opens the sign-in form, and the forgot-password button opens the reset
     * flow.
     */
    public final void showRegisterLimitDialog(Context context) {
        DialogHelper.showConfirmDialog(context, R.string.dialog_title_register_limit, R.string.forgot_password, R.string.cancel, R.string.log_in, new ConfirmCallback() {
            @Override
            public void onLoginClick(boolean checked) {
                showSignInFragmentDefault(AuthActivity.this, false, 1, null);
            }

            @Override
            public void onForgotPasswordClick(boolean checked) {
                openResetPassword();
            }
        });
    }

    /**
     * Hides the keyboard, then shows the sign-in form without adding a second copy. If signIn is
     * the bottom back-stack entry, nothing happens; if it is elsewhere on the stack,
     * popBackStackImmediate with flag 0 pops the entries above it and leaves it on top. Only when
     * neither finds it is a new fragment added to the container.
     */
    public final void showSignInFragment(boolean withAnimation) {
        AndroidUtils.hideKeyboard(getVideoView());
        if (!hasBackStackEntry("signIn") && !getSupportFragmentManager().popBackStackImmediate("signIn", 0)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(getContainerView().getId(), SignInFragment.Companion.createInstance(), "signIn");
            Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager\n \u2026(), FRAGMENT_TAG_SIGN_IN)");
            // Only the animated path records the transaction on the back stack under signIn, which
            // is the name the two lookups search for; a non-animated add leaves no entry for them
            // to find.
            if (withAnimation) {
                transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_left, R.anim.slide_out_to_right).addToBackStack("signIn");
            }
            transaction.commit();
        }
    }

    /**
     * Follows the same rules as showSignInFragment, keyed on the signUp tag.
     */
    public final void showSignUpFragment(boolean withAnimation) {
        AndroidUtils.hideKeyboard(getVideoView());
        if (!hasBackStackEntry("signUp") && !getSupportFragmentManager().popBackStackImmediate("signUp", 0)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(getContainerView().getId(), SignUpFragment.Companion.createInstance(), "signUp");
            Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager\n \u2026(), FRAGMENT_TAG_SIGN_UP)");
            if (withAnimation) {
                transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right, R.anim.slide_in_from_left, R.anim.slide_out_to_right).addToBackStack("signUp");
            }
            transaction.commit();
        }
    }

    /**
     * Records the auth type for time tracking, shows the progress overlay, then starts the chosen
     * provider's flow. Results return through onActivityResult or the view model's callbacks, and
     * the overlay stays up until the isLoading observer hides it.
     */
    public final void signInWith(AuthType authType) {
        Intrinsics.checkNotNullParameter(authType, "authType");
        trackAuthType(authType);
        showProgressView();
        switch (authType) {
            case fb:
                LoginManager loginManager = LoginManager.getInstance();
                AuthIntents instance = Companion;
                // Facebook is asked for the permissions listed in FacebookReadPermissions; its
                // result reaches the callback manager through onActivityResult.
                loginManager.logInWithReadPermissions(this, instance.getFacebookPermissions());
                return;
            case google:
                // onActivityResult matches 1002 and hands the resulting task to the view model.
                startActivityForResult(getGoogleSignInClient().getSignInIntent(), 1002);
                return;
            case twitter:
                TwitterAuthHelper twitterAuthHelper = getTwitterAuthHelper();
                BaseAuthViewModel baseAuthViewModel = this.viewModel;
                if (baseAuthViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                }
                // The Twitter result is delivered to the view model's Twitter callback, and the
                // helper also sees each activity result.
                twitterAuthHelper.authorize(this, baseAuthViewModel.getTwitterCallback());
                return;
            case vk:
                String[] vkScopes = Companion.getVkScopes();
                // VK receives a copy of the shared scopes array, not the cached instance itself.
                VKSdk.login(this, (String[]) Arrays.copyOf(vkScopes, vkScopes.length));
                return;
            default:
                return;
        }
    }



    /**
     * Creates the Facebook callback manager and registers the view model's Facebook callback on it
     * with LoginManager. It needs viewModel to be set, and onDestroy removes the registration.
     */
    private final class FacebookCallbackManagerProvider extends Lambda<CallbackManager> implements Function0<CallbackManager> {
        FacebookCallbackManagerProvider() {
            super(0);
        }

        @Override
        public final CallbackManager invoke() {
            CallbackManager create = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(create, AuthActivity.access$getMViewModel$p(AuthActivity.this).getFacebookCallback());
            return create;
        }
    }

    private final class GoogleSignInClientProvider extends Lambda<GoogleSignInClient> implements Function0<GoogleSignInClient> {
        GoogleSignInClientProvider() {
            super(0);
        }

        @Override
        public final GoogleSignInClient invoke() {
            // Requests an ID token for the app's Google client id plus the user's email, on top of
            // the default sign-in options.
            return GoogleSignIn.getClient(AuthActivity.this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(ResourceHelper.getString(R.string.google_auth_client_id)).requestEmail().build());
        }
    }

    private final class PlayerProvider extends Lambda<SimpleExoPlayer> implements Function0<SimpleExoPlayer> {
        PlayerProvider() {
            super(0);
        }

        @Override
        public final SimpleExoPlayer invoke() {
            // Builds the background-video player with a default track selector; onDestroy releases
            // it.
            return new SimpleExoPlayer.Builder(AuthActivity.this).setTrackSelector(new DefaultTrackSelector(AuthActivity.this)).build();
        }
    }

    private final class VideoViewProvider extends Lambda<PlayerView> implements Function0<PlayerView> {
        VideoViewProvider() {
            super(0);
        }

        @Override
        public final PlayerView invoke() {
            // Returns null if the current layout has no videoViewBg, and the Lazy then keeps that
            // null.
            return (PlayerView) AuthActivity.this.findViewById(R.id.videoViewBg);
        }
    }

    /**
     * May return null; initViews checks for that before adding the listener.
     */
    private final class EmailButtonProvider extends Lambda<View> implements Function0<View> {
        EmailButtonProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return AuthActivity.this.findViewById(R.id.btnSignUpEmail);
        }
    }

    /**
     * initViews uses this without a null check, so every layout needs btnAuthWithGoogle.
     */
    private final class GoogleButtonProvider extends Lambda<View> implements Function0<View> {
        GoogleButtonProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return AuthActivity.this.findViewById(R.id.btnAuthWithGoogle);
        }
    }

    private final class GoogleLabelProvider extends Lambda<TextView> implements Function0<TextView> {
        GoogleLabelProvider() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) AuthActivity.this.findViewById(R.id.tvAuthWithGoogle);
        }
    }

    /**
     * Used without a null check, so every layout needs btnAuthWithFacebook.
     */
    private final class FacebookButtonProvider extends Lambda<View> implements Function0<View> {
        FacebookButtonProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return AuthActivity.this.findViewById(R.id.btnAuthWithFacebook);
        }
    }

    private final class FacebookLabelProvider extends Lambda<TextView> implements Function0<TextView> {
        FacebookLabelProvider() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) AuthActivity.this.findViewById(R.id.tvAuthWithFacebook);
        }
    }

    /**
     * May be null, and both uses in initViews check for that.
     */
    private final class TwitterButtonProvider extends Lambda<View> implements Function0<View> {
        TwitterButtonProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return AuthActivity.this.findViewById(R.id.btnAuthWithTwitter);
        }
    }

    /**
     * Used without a null check, including to hide it when Twitter is shown, so every layout needs
     * btnAuthWithVk.
     */
    private final class VkButtonProvider extends Lambda<View> implements Function0<View> {
        VkButtonProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return AuthActivity.this.findViewById(R.id.btnAuthWithVk);
        }
    }

    private final class VkLabelProvider extends Lambda<TextView> implements Function0<TextView> {
        VkLabelProvider() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) AuthActivity.this.findViewById(R.id.tvAuthWithVk);
        }
    }

    /**
     * Used without a null check, so every layout needs tvTermsOfService.
     */
    private final class TermsTextProvider extends Lambda<TextView> implements Function0<TextView> {
        TermsTextProvider() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) AuthActivity.this.findViewById(R.id.tvTermsOfService);
        }
    }

    /**
     * Used without a null check, so every layout needs tvAlreadyHaveAccount.
     */
    private final class AlreadyHaveAccountTextProvider extends Lambda<TextView> implements Function0<TextView> {
        AlreadyHaveAccountTextProvider() {
            super(0);
        }

        @Override
        public final TextView invoke() {
            return (TextView) AuthActivity.this.findViewById(R.id.tvAlreadyHaveAccount);
        }
    }

    /**
     * The show and hide methods use this without a null check, so every layout needs
     * progressOverlay.
     */
    private final class ProgressOverlayProvider extends Lambda<View> implements Function0<View> {
        ProgressOverlayProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return AuthActivity.this.findViewById(R.id.progressOverlay);
        }
    }

    /**
     * Its id is the container that both the sign-in and sign-up fragments are added to.
     */
    private final class ContainerViewProvider extends Lambda<View> implements Function0<View> {
        ContainerViewProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            return AuthActivity.this.findViewById(R.id.containerSignInSignUp);
        }
    }
}
