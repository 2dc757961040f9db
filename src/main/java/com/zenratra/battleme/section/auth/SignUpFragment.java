/*
 * Shows the registration form for username, email and password, and submits it to the
 * activity-scoped AuthViewModel as a plain sign-up once all three values pass Validator checks.
 * Back goes to the host activity, while the social buttons and the switch to sign-in call
 * AuthActivity methods. As in sign-in, onCreateView creates the view model and onViewCreated runs
 * setupViews to wire listeners and clear the fields. On a fresh start the username is then filled
 * from lastUsername. Views are reached through findCachedViewById, whose map is emptied in
 * onDestroyView. The sign-up button stays disabled until all three fields are non-empty after
 * StringUtils.trim.
 */
package com.zenratra.battleme.section.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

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
import unnamed.Validator;

public final class SignUpFragment extends BaseAuthServerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // The base onCreateView is called only to create the view model; its return value is
        // dropped and this layout is inflated unattached.
        return inflater.inflate(R.layout.auth_sign_up_fragment, container, false);
    }

    public final void setupViews() {
        ((ImageView) this.findCachedViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back is handed to the host activity and skipped when the fragment is detached.
                ComponentActivity lifecycleActivity = SignUpFragment.this.getLifecycleActivity();
                if (lifecycleActivity != null) {
                    lifecycleActivity.onBackPressed();
                }

            }
        });
        ((TextView) this.findCachedViewById(R.id.tvSignUp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignUpFragment.this.submitRegistration();
            }
        });
        TextView tvChangeAuthMethod = (TextView) this.findCachedViewById(R.id.tvChangeAuthMethod);
        String baseText = ResourceHelper.getString(R.string.auth_already_have_account);
        // The trailing '!' is added in code and is not part of the resource string.
        String underlineText = ResourceHelper.getString(R.string.log_in) + '!';
        SpannableStringBuilder sb = new SpannableStringBuilder(baseText);
        sb.append((CharSequence) " ");
        Intrinsics.checkExpressionValueIsNotNull(sb, "SpannableStringBuilder(baseText).append(\" \")");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // spanStart is read after the separating space, so only the log-in text is underlined. For
        // example, if baseText has 24 characters, the builder is 25 long here and the span runs
        // from 25 to 25 plus the length of underlineText.
        int spanStart = sb.length();
        sb.append(underlineText);
        // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the span's start would
        // take the underline, and text inserted at its end would not.
        sb.setSpan(underlineSpan, spanStart, sb.length(), 17);
        tvChangeAuthMethod.setText((CharSequence) sb);
        tvChangeAuthMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignUpFragment.this.openSignIn();
            }
        });
        ((ImageView) this.findCachedViewById(R.id.ivPasswordIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText etPassword = (EditText)SignUpFragment.this.findCachedViewById(R.id.etPassword);
                Intrinsics.checkExpressionValueIsNotNull(etPassword, "etPassword");
                ImageView ivPasswordIcon = (ImageView)SignUpFragment.this.findCachedViewById(R.id.ivPasswordIcon);
                Intrinsics.checkExpressionValueIsNotNull(ivPasswordIcon, "ivPasswordIcon");
                SignUpFragment.this.togglePasswordVisibility(etPassword, ivPasswordIcon);
            }
        });
        // Enables the sign-up button only while all three fields hold non-blank text
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Events are ignored while the fragment is not added to an activity.
                if (SignUpFragment.this.isAdded()) {
                    TextView tvSignUp = (TextView) SignUpFragment.this.findCachedViewById(R.id.tvSignUp);
                    EditText etUsername = (EditText) SignUpFragment.this.findCachedViewById(R.id.etUsername);
                    EditText etEmail = (EditText) SignUpFragment.this.findCachedViewById(R.id.etEmail);
                    EditText etPassword = (EditText) SignUpFragment.this.findCachedViewById(R.id.etPassword);
                    // Each field is null-checked, then trimmed before its length test. For
                    // example, a filled username and email with a password that trims to length 0
                    // gives false, so the button is disabled and drawn at 0.2 alpha.
                    boolean isEnabled = etUsername != null && etUsername.getText() != null && StringUtils.trim(etUsername.getText()).length() > 0
                            && etEmail != null && etEmail.getText() != null && StringUtils.trim(etEmail.getText()).length() > 0
                            && etPassword != null && etPassword.getText() != null && StringUtils.trim(etPassword.getText()).length() > 0;
                    tvSignUp.setEnabled(isEnabled);
                    tvSignUp.setAlpha(isEnabled ? 1.0F : 0.2F);
                }
            }
        };
        ((EditText) this.findCachedViewById(R.id.etUsername)).addTextChangedListener(textWatcher);
        EditText etUsername = (EditText) this.findCachedViewById(R.id.etUsername);
        Intrinsics.checkExpressionValueIsNotNull(etUsername, "etUsername");
        // Each field is cleared only after the shared watcher is attached to it, so the watcher
        // runs and the button starts out disabled. The fields are wired in the order username,
        // password, email.
        etUsername.setText((CharSequence) null);
        ((EditText) this.findCachedViewById(R.id.etPassword)).addTextChangedListener(textWatcher);
        EditText etPassword = (EditText) this.findCachedViewById(R.id.etPassword);
        Intrinsics.checkExpressionValueIsNotNull(etPassword, "etPassword");
        etPassword.setText((CharSequence) null);
        ((EditText) this.findCachedViewById(R.id.etEmail)).addTextChangedListener(textWatcher);
        EditText etEmail = (EditText) this.findCachedViewById(R.id.etEmail);
        Intrinsics.checkExpressionValueIsNotNull(etEmail, "etEmail");
        etEmail.setText((CharSequence) null);
        TextView tvLoginWithText = (TextView) this.findCachedViewById(R.id.tvOrLoginWithText);
        Intrinsics.checkExpressionValueIsNotNull(tvLoginWithText, "tvOrLoginWithText");
        // The label is two string resources joined by a single space.
        tvLoginWithText.setText(ResourceHelper.getString(R.string.auth_or) + ' ' + ResourceHelper.getString(R.string.auth_login_with));
        this.setupSocialButtons();
    }

    public final void setupSocialButtons() {
        // Exactly one of the Twitter and VK buttons is hidden: Twitter when SocialConfig reports
        // it available, VK otherwise. All four buttons still get listeners below.
        if (SocialConfig.INSTANCE.isTwitterAvailable()) {
            ImageView twitterView = (ImageView) this.findCachedViewById(R.id.ivSocialTwitter);
            Intrinsics.checkExpressionValueIsNotNull(twitterView, "ivSocialTwitter");
            twitterView.setVisibility(View.GONE);
        } else {
            ImageView vkView = (ImageView) this.findCachedViewById(R.id.ivSocialVk);
            Intrinsics.checkExpressionValueIsNotNull(vkView, "ivSocialVk");
            vkView.setVisibility(View.GONE);
        }
        ((ImageView) this.findCachedViewById(R.id.ivSocialGoogle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignUpFragment.this.startSocialAuth(SocialNetwork.google);
            }
        });
        ((ImageView) this.findCachedViewById(R.id.ivSocialFb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignUpFragment.this.startSocialAuth(SocialNetwork.fb);
            }
        });
        ((ImageView) this.findCachedViewById(R.id.ivSocialTwitter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignUpFragment.this.startSocialAuth(SocialNetwork.twitter);
            }
        });
        ((ImageView) this.findCachedViewById(R.id.ivSocialVk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SignUpFragment.this.startSocialAuth(SocialNetwork.vk);
            }
        });
    }

    public final void startSocialAuth(SocialNetwork socialNetwork) {
        // The cast requires an AuthActivity host. A null activity makes the click do nothing.
        AuthActivity authActivity = (AuthActivity) this.getLifecycleActivity();
        if (authActivity != null) {
            authActivity.signInWith(socialNetwork.getAuthType());
        }

    }

    public final void openSignIn() {
        FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        // Any host other than an AuthActivity becomes null here, so the call is skipped.
        AuthActivity authActivity = (AuthActivity) (lifecycleActivity instanceof AuthActivity ? lifecycleActivity : null);
        if (authActivity != null) {
            AuthActivity.showSignInFragmentDefault(authActivity, false, 1, (Object) null);
        }

    }

    /**
     * Checks the fields in the order username, email, password and stops at the first failure,
     * putting the validator's message on that field and focusing it. For example, a valid username
     * with a rejected email sets the error on etEmail and never reads the password. Only when all
     * three checks return null does it dismiss the keyboard and call authorize with
     * SocialNetwork.plain, true as the second argument, and the three trimmed values.
     */
    public final void submitRegistration() {
        EditText etUsername = (EditText) this.findCachedViewById(R.id.etUsername);
        Intrinsics.checkExpressionValueIsNotNull(etUsername, "etUsername");
        String usernameStr = StringUtils.trim(etUsername.getText().toString()).toString();
        Validator validator = Validator.INSTANCE;
        // A null result means the value passed; any other result is the error text shown on the
        // field. Each of the three checks passes false as its second argument.
        String usernameError = validator.validateUsername(usernameStr, false);
        if (usernameError != null) {
            etUsername.setError(usernameError);
            EditText etUsernameShow = (EditText) this.findCachedViewById(R.id.etUsername);
            etUsernameShow.requestFocus();
        } else {
            EditText etEmail = (EditText) this.findCachedViewById(R.id.etEmail);
            Intrinsics.checkExpressionValueIsNotNull(etEmail, "etEmail");
            String emailStr = StringUtils.trim(etEmail.getText().toString()).toString();
            String emailError = validator.validateEmail(emailStr, false);
            if (emailError != null) {
                etEmail.setError(emailError);
                EditText etEmailShow = (EditText) this.findCachedViewById(R.id.etEmail);
                etEmailShow.requestFocus();
            } else {
                EditText etPassword = (EditText) this.findCachedViewById(R.id.etPassword);
                Intrinsics.checkExpressionValueIsNotNull(etPassword, "etPassword");
                String passwordStr = StringUtils.trim(etPassword.getText().toString()).toString();
                String passwordError = validator.validatePassword(passwordStr, false);
                if (passwordError != null) {
                    etPassword.setError(passwordError);
                    EditText etPasswordShow = (EditText) this.findCachedViewById(R.id.etPassword);
                    etPasswordShow.requestFocus();
                } else {
                    AndroidUtils.hideKeyboard((TextView) this.findCachedViewById(R.id.tvSignUp));
                    AuthViewModel.authorize$default(this.getViewModel(), SocialNetwork.plain, true, usernameStr, emailStr, passwordStr, null, null, 96, (Object) null);
                }
            }
        }

    }

    @Override
    public void clearViewCache() {
        // Empties this fragment's own cachedViews map. Both the base onDestroyView and the
        // override below call it, and the second clear changes nothing.
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    /**
     * Looks up id i under this fragment's root at most once per view lifecycle. For example, the
     * first call for R.id.etEmail searches the tree and stores the view, and later calls return
     * the stored one until clearViewCache runs.
     */
    public View findCachedViewById(int i) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View cacheView = (View) this.cachedViews.get(i);
        View view = cacheView;
        if (cacheView == null) {
            View root = this.getView();
            if (root == null) {
                // Without a root view, before creation or after destruction, null is returned and
                // nothing is stored.
                return null;
            }

            view = root.findViewById(i);
            // A null result is stored but reads back as a miss, so ids that are not found are
            // searched again.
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
        // setupViews empties all three fields, so the username has to be set after it.
        this.setupViews();
        // The username is prefilled from lastUsername only when there is no saved state, not when
        // the fragment is recreated with a saved bundle.
        if (savedInstanceState == null) {
            EditText etUsername = (EditText) this.findCachedViewById(R.id.etUsername);
            etUsername.setText(this.getViewModel().lastUsername());
        }

    }

    public HashMap cachedViews;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        /**
         * Each call returns a new fragment with no arguments.
         */
        public final SignUpFragment createInstance() {
            return new SignUpFragment();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
