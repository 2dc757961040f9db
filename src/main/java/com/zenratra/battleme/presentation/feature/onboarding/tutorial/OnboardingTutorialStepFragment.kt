/*
 * Shows one informational tutorial step. It reads an InfoStep from the fragment arguments, puts
 * its title and subtitle into the layout, and overrides the video resource and the player view
 * declared by OnboardingTutorialVideoFragment. Create it through newInstance so the step is stored
 * under the infoStep key.
 */
package com.zenratra.battleme.presentation.feature.onboarding.tutorial

import android.os.Bundle
import android.view.View
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.zenratra.battleme.R
import com.zenratra.battleme.presentation.feature.onboarding.tutorial.model.OnboardingTutorialState
import unnamed.FragmentArg
import unnamed.FragmentArgsBuilder
import unnamed.StepFragmentBinding
import unnamed.viewBinding

class OnboardingTutorialStepFragment : OnboardingTutorialVideoFragment(R.layout.onboarding_tutorial_step_fragment) {

    private val binding: StepFragmentBinding by viewBinding(StepFragmentBinding::bind)

    private val infoStep: OnboardingTutorialState.InfoStep? by FragmentArg()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * This falls back to 0 when there is no argument. 0 is not a valid Android resource id.
     */
    override val videoRawRes: Int
        get() = infoStep?.mediaRes ?: 0

    /**
     * This goes through the view binding, so it is only valid while the fragment's view exists.
     */
    override val playerView: StyledPlayerView
        get() = binding.videoView

    private fun bindViews() {
        binding.run {
            // Both texts are set to null when the argument is missing.
            title.text = infoStep?.title
            subTitle.text = infoStep?.subTitle
        }
    }

    companion object {
        fun newInstance(info: OnboardingTutorialState.InfoStep): OnboardingTutorialStepFragment {
            return OnboardingTutorialStepFragment().apply {
                // Stored under the name of the infoStep property
                arguments = FragmentArgsBuilder(Bundle()).apply {
                    put(OnboardingTutorialStepFragment::infoStep, info)
                }.bundle
            }
        }
    }
}
