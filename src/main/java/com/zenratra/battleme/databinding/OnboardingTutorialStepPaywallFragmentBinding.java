/*
 * Wraps the paywall step's view, which is inflated elsewhere, and finds its video player, text and
 * button by id once, when bind is called.
 */
package com.zenratra.battleme.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.zenratra.battleme.R;

/** View binding of layout/onboarding_tutorial_step_paywall_fragment: the tutorial's paywall step, its video, price text and button. */
public final class OnboardingTutorialStepPaywallFragmentBinding implements ViewBinding {
    private final View rootView;
    public final StyledPlayerView videoView;
    public final TextView textView;
    public final TextView supportButton;

    private OnboardingTutorialStepPaywallFragmentBinding(View rootView) {
        this.rootView = rootView;
        // A field is null when the layout lacks that id. Setting up the player is left to the
        // caller.
        this.videoView = rootView.findViewById(R.id.videoView);
        this.textView = rootView.findViewById(R.id.textView);
        this.supportButton = rootView.findViewById(R.id.supportButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static OnboardingTutorialStepPaywallFragmentBinding bind(View rootView) {
        return new OnboardingTutorialStepPaywallFragmentBinding(rootView);
    }
}
