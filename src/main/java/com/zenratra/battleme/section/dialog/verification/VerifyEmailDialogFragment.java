/*
 * Bottom-sheet dialog that asks the user to verify their account email. It shows the stored email
 * and avatar, and offers three actions: change the email through the API, resend the verification
 * link, or link a Google, Facebook or VK account. Social logins start from the icon click handlers
 * and return through onActivityResult, which passes the results to AuthViewModel. The view model's
 * LiveData then drives the loader, toasts and errors, and closes the dialog once the email is
 * verified. onCreateView sets up the view model before anything reads authViewModel, and
 * onViewCreated wires the views after the layout exists.
 */
package com.zenratra.battleme.section.dialog.verification;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.auth.AuthActivity;
import com.zenratra.battleme.v2.base.dialog.BaseDialogFragment;
import com.zenratra.battleme.v2.model.ImageSection;
import com.zenratra.battleme.v2.model.User;
import com.zenratra.battleme.v2.model.UserUpdate;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.vk.sdk.VKSdk;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppSettings2;
import unnamed.AuthSocialHandler;
import unnamed.AuthViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.EmailValidator;
import unnamed.ErrorUtils;
import com.facebook.CallbackManager;
import kotlin.jvm.functions.Function0;
import unnamed.ImageLoader;
import unnamed.InitSection;
import unnamed.InputCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.ResourceHelper;
import unnamed.SocialNetwork;
import unnamed.StringHelper;
import unnamed.ToastHelper;
import kotlin.Unit;
import unnamed.VerifyEmailEvent;

public final class VerifyEmailDialogFragment extends BaseDialogFragment {
    /**
     * Holds the factory used to build and show this dialog with its section argument.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned at the end of setupViewModel, which runs from onCreateView. Reading it earlier
     * through access$getAuthViewModel$p or onActivityResult throws an uninitialized-property
     * exception.
     */
    public AuthViewModel authViewModel;
    /**
     * Maps view ids to views found in the current layout. It is created on first lookup and
     * emptied in onDestroyView.
     */
    public HashMap _$_findViewCache;
    /**
     * Always true and returned by isBottomSheet() so the base dialog class can pick its
     * presentation.
     */
    public final boolean isBottomSheet;
    /**
     * The three lazy fields defer work until first access: reading the arguments, building the
     * Google client (which needs an activity) and creating the Facebook callback manager (which
     * needs authViewModel).
     */
    public final Lazy initSection$delegate;
    public final Lazy googleClient$delegate;
    public final Lazy callbackManager$delegate;

    /**
     * Rebuilds the InitSection from the name that newInstance stored. If the fragment has no
     * arguments, null is passed to fromName, and what that returns is decided by InitSection.
     */
    public final class SectionInit extends Lambda<InitSection> implements Function0<InitSection> {
        public SectionInit() {
            super(0);
        }

        @Override
        public final InitSection invoke() {
            InitSection.Companion companion = InitSection.Companion;
            Bundle bundle = VerifyEmailDialogFragment.this.getArguments();
            return companion.fromName(bundle != null ? bundle.getString("ARG_INIT_SECTION") : null);
        }
    }

    /**
     * Builds a Google sign-in client that requests an ID token for the app's client id and the
     * user's email. If no activity is attached at first access, it throws IllegalStateException,
     * and the lazy stays unset so a later access tries again.
     */
    public final class GoogleClientInit extends Lambda<GoogleSignInClient> implements Function0<GoogleSignInClient> {
        public GoogleClientInit() {
            super(0);
        }

        @Override
        public final GoogleSignInClient invoke() {
            FragmentActivity lifecycleActivity = VerifyEmailDialogFragment.this.getLifecycleActivity();
            if (lifecycleActivity == null) {
                throw new IllegalStateException("Unable to instantiate Google auth: activity null");
            }
            Intrinsics.checkExpressionValueIsNotNull(lifecycleActivity, "activity\n            ?: \u2026gle auth: activity null\")");
            return GoogleSignIn.getClient(lifecycleActivity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(ResourceHelper.getString(R.string.google_auth_client_id)).requestEmail().build());
        }
    }

    /**
     * Creates a Facebook CallbackManager and registers the view model's Facebook callback on the
     * shared LoginManager. Touching this before setupViewModel has run would throw, because it
     * reads authViewModel.
     */
    public final class CallbackManagerInit extends Lambda<CallbackManager> implements Function0<CallbackManager> {
        public CallbackManagerInit() {
            super(0);
        }

        @Override
        public final CallbackManager invoke() {
            CallbackManager callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, VerifyEmailDialogFragment.access$getAuthViewModel$p(VerifyEmailDialogFragment.this).getFacebookCallback());
            return callbackManager;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the section's enum name under ARG_INIT_SECTION. Fragment arguments survive
         * recreation, so SectionInit can rebuild the section after the system recreates the
         * dialog.
         */
        public final VerifyEmailDialogFragment newInstance(InitSection initSection) {
            VerifyEmailDialogFragment verifyEmailDialogFragment = new VerifyEmailDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_INIT_SECTION", initSection.name());
            Unit unit = Unit.INSTANCE;
            verifyEmailDialogFragment.setArguments(bundle);
            return verifyEmailDialogFragment;
        }

        /**
         * Rejects a null manager or section, then shows a new instance through the base class's
         * showDialog.
         */
        public final void show(FragmentManager fragmentManager, InitSection initSection) {
            Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
            Intrinsics.checkParameterIsNotNull(initSection, "section");
            newInstance(initSection).showDialog(fragmentManager);
        }
    }

    /**
     * Only wraps the initializers in lazies here; none of them runs until its getter is first
     * called.
     */
    public VerifyEmailDialogFragment() {
        this.isBottomSheet = true;
        this.initSection$delegate = LazyKt.lazy(new SectionInit());
        this.googleClient$delegate = LazyKt.lazy(new GoogleClientInit());
        this.callbackManager$delegate = LazyKt.lazy(new CallbackManagerInit());
    }

    /**
     * These static forwarders let the anonymous listeners and inner initializer classes reach this
     * fragment's methods and its authViewModel field.
     */
    public static final void access$launchSocialLogin(VerifyEmailDialogFragment verifyEmailDialogFragment, SocialNetwork socialNetwork) {
        verifyEmailDialogFragment.startSocialLogin(socialNetwork);
    }

    public static final AuthViewModel access$getAuthViewModel$p(VerifyEmailDialogFragment verifyEmailDialogFragment) {
        AuthViewModel authViewModel = verifyEmailDialogFragment.authViewModel;
        if (authViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("authViewModel");
        }
        return authViewModel;
    }

    public static final void access$openEmailInputDialog(VerifyEmailDialogFragment verifyEmailDialogFragment) {
        verifyEmailDialogFragment.showEmailInputDialog();
    }

    public static final void access$onSocialAdded(VerifyEmailDialogFragment verifyEmailDialogFragment, SocialNetwork socialNetwork) {
        verifyEmailDialogFragment.onSocialAdded(socialNetwork);
    }

    public static final void access$changeEmail(VerifyEmailDialogFragment verifyEmailDialogFragment, String str) {
        verifyEmailDialogFragment.changeEmail(str);
    }

    public static final void access$resendVerification(VerifyEmailDialogFragment verifyEmailDialogFragment) {
        verifyEmailDialogFragment.resendVerification();
    }

    public static final void access$showEmailText(VerifyEmailDialogFragment verifyEmailDialogFragment) {
        verifyEmailDialogFragment.showEmailText();
    }

    /**
     * Starts the chosen provider's login. Facebook is started with this fragment so its result
     * reaches onActivityResult here. Google uses request code 1002, the code onActivityResult
     * checks for. A null argument makes the enum switch throw NullPointerException.
     */
    public final void startSocialLogin(SocialNetwork socialNetwork) {
        switch (socialNetwork) {
            case fb:
                LoginManager.getInstance().logInWithReadPermissions(this, AuthActivity.Companion.getFacebookPermissions());
                break;
            case google:
                startActivityForResult(getGoogleClient().getSignInIntent(), 1002);
                break;
            // VK logs in through the hosting activity; with no activity attached, the method
            // returns before showing the loader.
            case vk: {
                FragmentActivity lifecycleActivity = getLifecycleActivity();
                if (lifecycleActivity != null) {
                    String[] scopes = AuthActivity.Companion.getVkScopes();
                    // Passes a copy of the VK scopes as the varargs array.
                    VKSdk.login(lifecycleActivity, Arrays.copyOf(scopes, scopes.length));
                    break;
                }
                return;
            }
            // Any other network returns without starting a login or showing the loader.
            default:
                return;
        }
        // Reached only after one of the three logins was launched. The loader stays visible until
        // onHideLoader runs, for example when the view model's loading LiveData emits a value
        // other than true.
        showActivityLoader();
    }

    public final CallbackManager getCallbackManager() {
        return (CallbackManager) this.callbackManager$delegate.getValue();
    }

    public final GoogleSignInClient getGoogleClient() {
        return (GoogleSignInClient) this.googleClient$delegate.getValue();
    }

    public final InitSection getInitSection() {
        return (InitSection) this.initSection$delegate.getValue();
    }

    /**
     * Runs from onViewCreated, when getView() returns the inflated layout that
     * _$_findCachedViewById searches. Called with no view, the lookups return null and the first
     * setOnClickListener throws.
     */
    public final void setupViews() {
        ((ImageView) _$_findCachedViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Logs the same CLOSE event that onCancel logs for back-press or outside-tap
                // dismissal. dismissAllowingStateLoss does not throw if the state has already been
                // saved.
                AnalyticsEvents.INSTANCE.logEvent(VerifyEmailEvent.CLOSE);
                VerifyEmailDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        ImageLoader imageLoader = ImageLoader.INSTANCE;
        CircleImageView circleImageView = (CircleImageView) _$_findCachedViewById(R.id.ivAvatar);
        Intrinsics.checkExpressionValueIsNotNull(circleImageView, "ivAvatar");
        // Fills the round avatar with the stored user's avatar URL at THUMB size.
        ImageLoader.loadImage$default(imageLoader, circleImageView, AppSettings2.INSTANCE.getUserAvatarUrl(null), ImageSection.THUMB, false, 0, null, 24, null);
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.ivSocialVk);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "ivSocialVk");
        // The VK icon is always made visible, so all three social options are shown.
        imageView.setVisibility(View.VISIBLE);
        ((ImageView) _$_findCachedViewById(R.id.ivSocialGoogle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyEmailDialogFragment.access$launchSocialLogin(VerifyEmailDialogFragment.this, SocialNetwork.google);
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.ivSocialFb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyEmailDialogFragment.access$launchSocialLogin(VerifyEmailDialogFragment.this, SocialNetwork.fb);
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.ivSocialVk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyEmailDialogFragment.access$launchSocialLogin(VerifyEmailDialogFragment.this, SocialNetwork.vk);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tvChangeEmail)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyEmailDialogFragment.access$openEmailInputDialog(VerifyEmailDialogFragment.this);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tvResend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VerifyEmailDialogFragment.access$resendVerification(VerifyEmailDialogFragment.this);
            }
        });
        // Fills the email label last, after all listeners are attached.
        showEmailText();
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so the same instance comes
     * back while the fragment lives, even if its view is recreated. The observers are tied to the
     * view lifecycle, so they stop when the view is destroyed.
     */
    public final void setupViewModel() {
        AuthViewModel authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        authViewModel.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // areEqual treats null as not TRUE, so a null emission hides the loader instead of
                // showing it.
                if (Intrinsics.areEqual(loading, Boolean.TRUE)) {
                    VerifyEmailDialogFragment.this.showActivityLoader();
                } else {
                    VerifyEmailDialogFragment.this.onHideLoader();
                }
            }
        });
        authViewModel.getToastMessages().observe(getViewLifecycleOwner(), EmailToastObserver.INSTANCE);
        authViewModel.getEmailVerified().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // A null emission fails this check before the value is unboxed.
                Intrinsics.checkExpressionValueIsNotNull(success, "success");
                if (success) {
                    VerifyEmailDialogFragment fragment = VerifyEmailDialogFragment.this;
                    // A verified email counts as success for the social network the view model
                    // last used. onSocialAdded logs it, toasts and closes the dialog.
                    VerifyEmailDialogFragment.access$onSocialAdded(fragment, VerifyEmailDialogFragment.access$getAuthViewModel$p(fragment).getLastSocialNetwork());
                }
            }
        });
        authViewModel.getErrors().observe(getViewLifecycleOwner(), ErrorObserver.INSTANCE);
        Unit unit = Unit.INSTANCE;
        // Published only after all four observers are registered; until this line, any read of
        // authViewModel throws.
        this.authViewModel = authViewModel;
    }

    public final void showEmailInputDialog() {
        DialogHelper.showInputDialog(getLifecycleActivity(), ResourceHelper.getString(R.string.input_email), R.string.submit, 0, R.string.cancel, R.string.email, AppSettings2.INSTANCE.getEmail(), false, new InputCallback() {
            @Override
            public void onTextSubmitted(String text) {
                Intrinsics.checkParameterIsNotNull(text, "text");
                String email = StringHelper.trim(text).toString();
                // Input made only of spaces trims to "" and is dropped without a request.
                if (email.length() > 0) {
                    VerifyEmailDialogFragment.access$changeEmail(VerifyEmailDialogFragment.this, email);
                }
            }
        });
    }

    /**
     * Shows the locally stored email, not a server value. It runs at setup and again after a
     * successful update.
     */
    public final void showEmailText() {
        TextView textView = (TextView) _$_findCachedViewById(R.id.tvEmail);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tvEmail");
        textView.setText(AppSettings2.INSTANCE.getEmail());
    }

    /**
     * The analytics events and the success toast fire even when the fragment is detached. Only the
     * dismiss needs isAdded(), since dismissing a detached fragment would fail.
     */
    public final void onSocialAdded(SocialNetwork socialNetwork) {
        AnalyticsEvents analyticsEvents = AnalyticsEvents.INSTANCE;
        analyticsEvents.logEvent(VerifyEmailEvent.SOCIAL_ADDED);
        analyticsEvents.logSocialAdded(socialNetwork);
        ToastHelper.showToastResource(R.string.verify_add_social_success, false);
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Skips the request when the new address equals the stored one; TextUtils.equals also treats
     * two nulls as equal. When the validator returns a non-null result, this method does nothing
     * more.
     */
    public final void changeEmail(String str) {
        AppSettings2 appSettings2 = AppSettings2.INSTANCE;
        if (TextUtils.equals(str, appSettings2.getEmail())) {
            return;
        }
        // A null validation result means the address is acceptable
        if (EmailValidator.validate$default(EmailValidator.INSTANCE, str, false, 2, null) == null) {
            // The update carries only the new email.
            UserUpdate userUpdate = new UserUpdate();
            userUpdate.setEmail(str);
            // The loader is shown before the request and hidden in onComplete; onHideLoader checks
            // isAdded() itself, so a late completion is harmless.
            showActivityLoader();
            // The request runs asynchronously, so its callbacks can arrive after the dialog has
            // closed. That is why the success path checks isAdded() before touching views.
            WebApiManager.getApi().updateUser(appSettings2.getUserId(), userUpdate).enqueue(new ApiCallback<User>() {
                @Override
                public void onComplete(boolean success) {
                    VerifyEmailDialogFragment.this.onHideLoader();
                }

                @Override
                public void onError(ErrorResponse errorResponse, Throwable throwable) {
                    ErrorUtils.handleError$default(errorResponse, 0, 2, null);
                }

                @Override
                public void onSuccess(User user, ApiResponse<User> response) {
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    AnalyticsEvents.INSTANCE.logEvent(VerifyEmailEvent.EMAIL_CHANGED);
                    if (user != null) {
                        // Stores the email the server returned, which may differ from the typed
                        // text, and only when a user object came back.
                        AppSettings2.INSTANCE.setEmail(user.getEmail());
                        if (VerifyEmailDialogFragment.this.isAdded()) {
                            // Refreshes the label only while attached; the stored email is updated
                            // either way.
                            VerifyEmailDialogFragment.access$showEmailText(VerifyEmailDialogFragment.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the loader and asks the API to send a new verification link. On success it logs the
     * event and shows a toast built from the template and the stored email. It then closes the
     * dialog if the fragment is still attached.
     */
    public final void resendVerification() {
        showActivityLoader();
        WebApiManager.getApi().resendLink().enqueue(new ApiCallback<Void>() {
            @Override
            public void onComplete(boolean success) {
                VerifyEmailDialogFragment.this.onHideLoader();
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable throwable) {
                ErrorUtils.handleError$default(errorResponse, 0, 2, null);
            }

            @Override
            public void onSuccess(Void result, ApiResponse<Void> response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                AnalyticsEvents.INSTANCE.logEvent(VerifyEmailEvent.VERIFICATION_SENT);
                ToastHelper.showToastString(ResourceHelper.getFormattedString(R.string.verification_link_sent_template, AppSettings2.INSTANCE.getEmail()), false);
                if (VerifyEmailDialogFragment.this.isAdded()) {
                    VerifyEmailDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this._$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns the cached view for the id, or looks it up in getView() and caches the result. With
     * no view, it returns null and caches nothing. A null lookup result is stored, but get then
     * returns null, so the next call searches the layout again.
     */
    public View _$_findCachedViewById(int i) {
        View view;
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view2 = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view2 == null) {
            View view3 = getView();
            if (view3 == null) {
                view = null;
            } else {
                View findViewById = view3.findViewById(i);
                this._$_findViewCache.put(Integer.valueOf(i), findViewById);
                view = findViewById;
            }
        } else {
            view = view2;
        }
        return view;
    }

    @Override
    public boolean isBottomSheet() {
        return this.isBottomSheet;
    }

    @Override
    public void showActivityLoader(String... strArr) {
        Intrinsics.checkParameterIsNotNull(strArr, "textInCenter");
        if (isAdded()) {
            View _$_findCachedViewById = _$_findCachedViewById(R.id.includedProgress);
            Intrinsics.checkExpressionValueIsNotNull(_$_findCachedViewById, "includedProgress");
            _$_findCachedViewById.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The first call here may create the callback manager and register the Facebook callback,
        // which needs authViewModel to be set.
        getCallbackManager().onActivityResult(requestCode, resultCode, intent);
        AuthSocialHandler socialHandler = this.authViewModel;
        if (socialHandler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("authViewModel");
        }
        VKSdk.onActivityResult(requestCode, resultCode, intent, socialHandler.getVkCallback());
        // Code 1002 matches the request code startSocialLogin uses for the Google sign-in intent.
        if (requestCode == 1002) {
            Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(intent);
            AuthSocialHandler googleHandler = this.authViewModel;
            if (googleHandler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("authViewModel");
            }
            Intrinsics.checkExpressionValueIsNotNull(signedInAccountFromIntent, "task");
            googleHandler.handleGoogleTask(signedInAccountFromIntent);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkParameterIsNotNull(dialogInterface, "dialog");
        AnalyticsEvents.INSTANCE.logEvent(VerifyEmailEvent.CLOSE);
        super.onCancel(dialogInterface);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        if (bundle == null) {
            AnalyticsEvents.INSTANCE.logSectionShown(getInitSection());
        }
        setupViewModel();
        return layoutInflater.inflate(R.layout.fragment_dialog_verify_email, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing the cache after the base call stops a recreated view from picking up references
        // to the old layout.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onHideLoader() {
        super.onHideLoader();
        if (isAdded()) {
            View _$_findCachedViewById = _$_findCachedViewById(R.id.includedProgress);
            Intrinsics.checkExpressionValueIsNotNull(_$_findCachedViewById, "includedProgress");
            _$_findCachedViewById.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        setupViews();
    }
}
