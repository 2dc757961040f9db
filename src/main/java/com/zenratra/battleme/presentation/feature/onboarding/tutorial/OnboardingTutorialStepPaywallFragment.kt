/*
 * Shows the tutorial's paywall step. The base class plays the paywall video in the binding's video
 * view. This fragment fills the price text from its argument and sends the support button to the
 * view model that the whole activity shares.
 */
package com.zenratra.battleme.presentation.feature.onboarding.tutorial

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.zenratra.battleme.R
import com.zenratra.battleme.databinding.OnboardingTutorialStepPaywallFragmentBinding
import com.zenratra.battleme.presentation.feature.onboarding.tutorial.model.OnboardingTutorialState
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import unnamed.args
import unnamed.withArgs

class OnboardingTutorialStepPaywallFragment : OnboardingTutorialVideoFragment(R.layout.onboarding_tutorial_step_paywall_fragment) {

    private val binding by viewBinding(OnboardingTutorialStepPaywallFragmentBinding::bind)

    override val videoRawRes: Int get() = R.raw.onboarding_tutorial_paywall
    override val playerView: StyledPlayerView get() = binding.videoView

    private val viewModel: OnboardingTutorialViewModel by activityViewModel()

    /**
     * Read from the arguments written by newInstance; it is null when the fragment is built
     * without them, which leaves the text empty.
     */
    private val infoStep: OnboardingTutorialState.InfoStepPaywall? by args()

    private fun bindViews() {
        binding.textView.text = infoStep?.priceText
        binding.supportButton.setOnClickListener {
            // Moves the shared tutorial on to its next step, the same as a Next click.
            viewModel.onContinueClick()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so the base class has already set up the player before the text and
        // the listener are bound.
        bindViews()
    }

    companion object {

        fun newInstance(info: OnboardingTutorialState.InfoStepPaywall) = OnboardingTutorialStepPaywallFragment().withArgs {
            OnboardingTutorialStepPaywallFragment::infoStep to info
        }
    }
}
