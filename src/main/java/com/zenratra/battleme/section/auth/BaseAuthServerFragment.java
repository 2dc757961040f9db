/*
 * Base for the sign-in and sign-up fragments, holding the activity-scoped AuthViewModel and the
 * password-visibility toggle. onCreateView fetches the view model before delegating, so a subclass
 * must call super.onCreateView before any getViewModel call. The provider is built from the host
 * activity, so every fragment in the same activity gets the same AuthViewModel instance.
 * onDestroyView calls clearViewCache, which the subclasses override to drop their own cached
 * views.
 */
package com.zenratra.battleme.section.auth;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zenratra.battleme.R;

import java.util.HashMap;

import unnamed.AuthViewModel;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseAuthServerFragment extends Fragment {

    /**
     * Throws Kotlin's uninitialized-property exception if initViewModel has not run yet, or ran
     * while there was no host activity.
     */
    public final AuthViewModel getViewModel() {
        AuthViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        return viewModel;
    }

    public final void togglePasswordVisibility(TextView textView, ImageView iconView) {
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        Intrinsics.checkParameterIsNotNull(iconView, "iconView");
        // 144 is the visible-password input type, 128 the hidden one
        boolean isHidden = (textView.getInputType() ^ 144) == 0;
        // The XOR is zero only when the input type equals 144 exactly. That input type is switched
        // to 128, while 128 or any value carrying extra flag bits takes the else branch and
        // becomes 144.
        if (isHidden) {
            iconView.setImageResource(R.drawable.ic_auth_input_password_invisible);
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            textView.setInputType(128);
        } else {
            iconView.setImageResource(R.drawable.ic_auth_input_password_visible);
            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            textView.setInputType(144);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        this.initViewModel();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public final void initViewModel() {
        FragmentActivity lifecycleActivity = this.getLifecycleActivity();
        if (lifecycleActivity != null) {
            Intrinsics.checkExpressionValueIsNotNull(lifecycleActivity, "activity ?: return");
            FragmentActivity activity = lifecycleActivity;
            // A ViewModelProvider keyed on the activity returns the AuthViewModel already created
            // for that activity, if there is one.
            this.viewModel = new ViewModelProvider(activity).get(AuthViewModel.class);
        }
    }

    /**
     * Cleared by clearViewCache; the subclasses shown keep their views in their own cachedViews
     * maps instead.
     */
    public HashMap viewCache;
    public AuthViewModel viewModel;

    public final FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
