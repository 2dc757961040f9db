/*
 * Shows the username-and-password sign-in form and hands each submission to the shared
 * AuthViewModel. Back goes to the host activity, while sign-up, password reset and social log-in
 * call AuthActivity methods. onCreateView creates the view model and subscribes to its username
 * LiveData. onViewCreated then runs setupViews, which wires listeners and clears both fields, and
 * afterwards refills the username from the LiveData. Every view access goes through
 * findCachedViewById, whose map is emptied in onDestroyView so that lookups after a view is
 * recreated search the new hierarchy. The sign-in button stays disabled until both fields are
 * non-empty after StringUtils.trim.
 */
package com.zenratra.battleme.section.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;

import java.util.HashMap;

import unnamed.AndroidUtils;
import unnamed.AuthViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;
import unnamed.SocialConfig;
import unnamed.SocialNetwork;
import unnamed.StringUtils;

public final class SignInFragment extends BaseAuthServerFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        super.onCreateView(inflater, container, savedInstanceState);
        // Each new username value is written into etUsername, replacing whatever is there.
        // Observing with the view's lifecycle owner ties the subscription to the current view.
        this.getViewModel().usernameLiveData().observe(this.getViewLifecycleOwner(), new Observer() {
            public final void updateUsername(String username) {
                ((EditText) SignInFragment.this.findCachedViewById(R.id.etUsername)).setText((CharSequence) username);
            }

            @Override
            public void onChanged(Object value) {
                this.updateUsername((String) value);
            }
        });
        // super.onCreateView is called only so that the view model gets created; its return value
        // is dropped. This layout is inflated with attachToRoot false and is attached by the
        // fragment manager.
        return inflater.inflate(R.layout.auth_sign_in_fragment, container, false);
    }

    public final void setupViews() {
        ((ImageView) this.findCachedViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back is delegated to the host activity, and nothing happens once getActivity()
                // returns null.
                ComponentActivity lifecycleActivity = SignInFragment.this.getLifecycleActivity();
                if (lifecycleActivity != null) {
                    lifecycleActivity.onBackPressed();
                }

            }
        });
        ((TextView) this.findCachedViewById(R.id.tvSignIn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignInFragment.this.signIn();
            }
        });
        ((TextView) this.findCachedViewById(R.id.tvForgotPassword)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignInFragment.this.openForgotPassword();
            }
        });
        TextView tvChangeAuthMethod = (TextView) this.findCachedViewById(R.id.tvChangeAuthMethod);
        tvChangeAuthMethod.setText(ResourceHelper.getText(R.string.auth_dont_have_account_sign_up));
        tvChangeAuthMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignInFragment.this.openSignUp();
            }
        });
        ((ImageView) this.findCachedViewById(R.id.ivPasswordIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText etPassword = (EditText)SignInFragment.this.findCachedViewById(R.id.etPassword);
                Intrinsics.checkExpressionValueIsNotNull(etPassword, "etPassword");
                ImageView ivPasswordIcon = (ImageView)SignInFragment.this.findCachedViewById(R.id.ivPasswordIcon);
                Intrinsics.checkExpressionValueIsNotNull(ivPasswordIcon, "ivPasswordIcon");
                SignInFragment.this.togglePasswordVisibility(etPassword, ivPasswordIcon);
            }
        });
        // Enables the sign-in button only while both fields hold non-blank text
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text events are ignored while the fragment is not added to an activity.
                if (SignInFragment.this.isAdded()) {
                    TextView tvSignIn = (TextView) SignInFragment.this.findCachedViewById(R.id.tvSignIn);
                    EditText etUsername = (EditText) SignInFragment.this.findCachedViewById(R.id.etUsername);
                    EditText etPassword = (EditText) SignInFragment.this.findCachedViewById(R.id.etPassword);
                    // Each view and its text is null-checked, then StringUtils.trim is applied
                    // before the length test. For example, if both fields are non-empty after
                    // trimming, the button is enabled at alpha 1.0; if either trims to length 0,
                    // it is disabled and drawn at 0.2.
                    boolean isEnabled = etUsername != null && etUsername.getText() != null && StringUtils.trim(etUsername.getText()).length() > 0
                            && etPassword != null && etPassword.getText() != null && StringUtils.trim(etPassword.getText()).length() > 0;
                    tvSignIn.setEnabled(isEnabled);
                    tvSignIn.setAlpha(isEnabled ? 1.0F : 0.2F);
                }
            }
        };
        ((EditText) this.findCachedViewById(R.id.etUsername)).addTextChangedListener(textWatcher);
        EditText etUsername = (EditText) this.findCachedViewById(R.id.etUsername);
        Intrinsics.checkExpressionValueIsNotNull(etUsername, "etUsername");
        // Clearing the field after the watcher is attached makes the watcher run, so the sign-in
        // button starts out disabled for the empty form.
        etUsername.setText((CharSequence) null);
        ((EditText) this.findCachedViewById(R.id.etPassword)).addTextChangedListener(textWatcher);
        EditText etPassword = (EditText) this.findCachedViewById(R.id.etPassword);
        Intrinsics.checkExpressionValueIsNotNull(etPassword, "etPassword");
        // The password watcher is attached before this clear for the same reason. One TextWatcher
        // instance serves both fields because it rereads both of them on every change.
        etPassword.setText((CharSequence) null);
        TextView tvLoginWithText = (TextView) this.findCachedViewById(R.id.tvLoginWithText);
        Intrinsics.checkExpressionValueIsNotNull(tvLoginWithText, "tvLoginWithText");
        tvLoginWithText.setText(ResourceHelper.getString(R.string.auth_or) + ' ' + ResourceHelper.getString(R.string.auth_login_with));
        this.setupSocialButtons();
        TextView tvChangeAuthMethodHide = (TextView) this.findCachedViewById(R.id.tvChangeAuthMethod);
        Intrinsics.checkExpressionValueIsNotNull(tvChangeAuthMethodHide, "tvChangeAuthMethod");
        // The switch-to-sign-up link is configured above and then made INVISIBLE, which keeps its
        // layout space but hides it.
        tvChangeAuthMethodHide.setVisibility(View.INVISIBLE);
    }

    public final void setupSocialButtons() {
        // Exactly one of the Twitter and VK buttons is hidden: the Twitter button goes GONE when
        // SocialConfig reports Twitter available, otherwise the VK button does. Listeners are
        // still attached to all four buttons below.
        if (SocialConfig.INSTANCE.isTwitterAvailable()) {
            ImageView twitterView = (ImageView) this.findCachedViewById(R.id.viewSignInWithTwitter);
            Intrinsics.checkExpressionValueIsNotNull(twitterView, "viewSignInWithTwitter");
            twitterView.setVisibility(View.GONE);
        } else {
            ImageView vkView = (ImageView) this.findCachedViewById(R.id.viewSignInWithVk);
            Intrinsics.checkExpressionValueIsNotNull(vkView, "viewSignInWithVk");
            vkView.setVisibility(View.GONE);

        }
        ((ImageView) this.findCachedViewById(R.id.viewSignInWithGoogle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignInFragment.this.startSocialAuth(SocialNetwork.google);
            }
        });
        ((ImageView) this.findCachedViewById(R.id.viewSignInWithFacebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignInFragment.this.startSocialAuth(SocialNetwork.fb);
            }
        });
        ((ImageView) this.findCachedViewById(R.id.viewSignInWithTwitter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignInFragment.this.startSocialAuth(SocialNetwork.twitter);

            }
        });
        ((ImageView) this.findCachedViewById(R.id.viewSignInWithVk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignInFragment.this.startSocialAuth(SocialNetwork.vk);

            }
        });
    }

    public final void startSocialAuth(SocialNetwork socialNetwork) {
        // The cast requires the host to be an AuthActivity. A null activity, as on a detached
        // fragment, turns the click into a no-op.
        AuthActivity authActivity = (AuthActivity) this.getLifecycleActivity();
        if (authActivity != null) {
            authActivity.signInWith(socialNetwork.getAuthType());
        }

    }

    public final void openSignUp() {
        FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        // A host of any other type becomes null through the instanceof check, so the call is
        // skipped instead of failing a cast.
        AuthActivity authActivity = (AuthActivity) (lifecycleActivity instanceof AuthActivity ? lifecycleActivity : null);
        if (authActivity != null) {
            AuthActivity.showSignUpFragmentDefault(authActivity, false, 1, null);
        }

    }

    public final void signIn() {
        AndroidUtils.hideKeyboard((TextView) this.findCachedViewById(R.id.tvSignIn));
        AuthViewModel viewModel = this.getViewModel();
        SocialNetwork network = SocialNetwork.plain;
        EditText etUsername = (EditText) this.findCachedViewById(R.id.etUsername);
        Intrinsics.checkExpressionValueIsNotNull(etUsername, "etUsername");
        String username = StringUtils.trim(etUsername.getText().toString()).toString();
        EditText etPassword = (EditText) this.findCachedViewById(R.id.etPassword);
        Intrinsics.checkExpressionValueIsNotNull(etPassword, "etPassword");
        // Both values are passed through StringUtils.trim. The call passes SocialNetwork.plain,
        // false as the second argument where sign-up passes true, and null in the email position.
        AuthViewModel.authorize$default(viewModel, network, false, username, (String) null, StringUtils.trim(etPassword.getText().toString()).toString(), null, null, 104, (Object) null);
    }

    public final void openForgotPassword() {
        FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        AuthActivity authActivity = (AuthActivity) (lifecycleActivity instanceof AuthActivity ? lifecycleActivity : null);
        if (authActivity != null) {
            authActivity.openResetPassword();
        }

    }

    @Override
    public void clearViewCache() {
        // Empties this fragment's own cachedViews map. The base onDestroyView reaches it through
        // the override and this class's onDestroyView calls it again; the second clear finds an
        // empty map and changes nothing.
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    /**
     * Returns the view with id i under this fragment's root, searching for it at most once per
     * view lifecycle. For example, the first call for R.id.etUsername searches the tree and stores
     * the EditText, and later calls return the stored one until clearViewCache runs.
     */
    public View findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View cacheView = (View) this.cachedViews.get(i);
        View view = cacheView;
        if (cacheView == null) {
            View root = this.getView();
            // Before the view is created or after it is destroyed there is no root, so null is
            // returned and nothing is stored.
            if (root == null) {
                return null;
            }

            view = root.findViewById(i);
            // A null result from findViewById is stored but reads back as a miss, so the search is
            // repeated on later calls.
            this.cachedViews.put(i, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // setupViews clears etUsername, so the username from the view model must be written after
        // it or it would be wiped.
        this.setupViews();
        EditText etUsername = (EditText) this.findCachedViewById(R.id.etUsername);
        // If the LiveData holds no value yet, getValue() returns null and setText leaves the field
        // empty.
        etUsername.setText((CharSequence) this.getViewModel().usernameLiveData().getValue());
    }

    public HashMap cachedViews;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        /**
         * Each call returns a new fragment with no arguments.
         */
        public final SignInFragment createInstance() {
            return new SignInFragment();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
