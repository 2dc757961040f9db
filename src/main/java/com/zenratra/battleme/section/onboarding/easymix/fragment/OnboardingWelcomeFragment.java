/*
 * Shows the first onboarding screen. It picks one of two layouts by the new-onboarding feature
 * flag, sets the welcome title in the matching format, and lets the Go button move the
 * RecordingViewModel to its next step. The view model is obtained in onCreateView, before
 * onViewCreated binds the views, so it is set when the click handler reads it.
 */
package com.zenratra.battleme.section.onboarding.easymix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratra.battleme.R;
import com.zenratra.battleme.section.onboarding.easymix.RecordingViewModel;
import com.zenratra.battleme.v2.base.BaseFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import unnamed.FeatureFlags;
import unnamed.ResourceHelper;

public final class OnboardingWelcomeFragment extends BaseFragment {
    public HashMap _$_findViewCache;
    public RecordingViewModel mViewModel;

    /**
     * Accessor for the click listener; records a missing view model through Intrinsics.u but still returns
     * the value.
     */
    public static final RecordingViewModel access$getMViewModel$p(OnboardingWelcomeFragment fragment) {
        // When mViewModel is still null, the Kotlin helper throws
        // UninitializedPropertyAccessException, so the return is reached only with a set view
        // model.
        RecordingViewModel viewModel = fragment.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        return viewModel;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        initViewModel();
        // The flag is read here and again in bindViews; both reads must agree for the title format
        // to match the inflated layout.
        return inflater.inflate(FeatureFlags.INSTANCE.isNewOnboardingEnabled() ? R.layout.fragment_onboarding_welcome_new : R.layout.fragment_onboarding_welcome, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public final void initViewModel() {
        // Passes the host activity to obtainViewModel with the same arguments
        // OnboardingPreviewFragment uses.
        this.mViewModel = (RecordingViewModel) BaseFragment.obtainViewModel(this, RecordingViewModel.class, null, getLifecycleActivity(), null, 10, null);
    }

    public final void bindViews(View root) {
        CharSequence title;
        TextView textView = (TextView) root.findViewById(R.id.tvTitle);
        Intrinsics.checkNotNullExpressionValue(textView, "root.findViewById<TextView>(R.id.tvTitle)");
        if (FeatureFlags.INSTANCE.isNewOnboardingEnabled()) {
            // The new layout gets the plain string with the literal <u> and </u> removed; for
            // example, "Make your <u>first</u> track" becomes "Make your first track". The final
            // false keeps the match case-sensitive.
            title = StringsKt.replace(StringsKt.replace(ResourceHelper.getString(R.string.onboarding_welcome_title), "<u>", "", false), "</u>", "", false);
        } else {
            // The other layout gets the getText result unchanged.
            title = ResourceHelper.getText(R.string.onboarding_welcome_title);
        }
        textView.setText(title);
        root.findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reads mViewModel through the accessor at click time, not at bind time.
                OnboardingWelcomeFragment.access$getMViewModel$p(OnboardingWelcomeFragment.this).goToNextStep();
            }
        });
    }
}
