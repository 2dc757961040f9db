/*
 * Shows the paywall screen that follows a skipped tutorial. It reads a PaywallAfterSkip state from
 * the fragment arguments, displays its price text, and forwards taps on the continue button to the
 * OnboardingTutorialViewModel scoped to the activity. Create it through newInstance so the
 * argument bundle holds the state.
 */
package com.zenratra.battleme.presentation.feature.onboarding.tutorial

import android.os.Bundle
import android.view.View
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.presentation.feature.onboarding.tutorial.model.OnboardingTutorialState
import unnamed.FragmentArg
import unnamed.FragmentArgsBuilder
import unnamed.PaywallAfterSkipBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import unnamed.viewBinding

class OnboardingTutorialPaywallAfterSkipFragment : BaseFragment(R.layout.onboarding_tutorial_paywall_after_skip_fragment) {

    /**
     * The binding is tied to the view, so it is only used from onViewCreated onward.
     */
    private val binding: PaywallAfterSkipBinding by viewBinding(PaywallAfterSkipBinding::bind)

    /**
     * The value is null when the fragment has no arguments, for example when it is not built by
     * newInstance, and the price text is then set to null.
     */
    private val infoStep: OnboardingTutorialState.PaywallAfterSkip? by FragmentArg()
    /**
     * The view model is scoped to the host activity, so this fragment and the activity share one
     * instance.
     */
    private val vm: OnboardingTutorialViewModel by activityViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    private fun bindViews() {
        binding.run {
            priceText.text = infoStep?.priceText

            continueButton.setOnClickListener {
                // The fragment itself does not navigate; the next screen is left to the view
                // model.
                vm.onNextClick()
            }
        }
    }

    companion object {
        fun newInstance(info: OnboardingTutorialState.PaywallAfterSkip): OnboardingTutorialPaywallAfterSkipFragment {
            return OnboardingTutorialPaywallAfterSkipFragment().apply {
                // Stored under the name of the infoStep property
                arguments = FragmentArgsBuilder(Bundle()).apply {
                    put(OnboardingTutorialPaywallAfterSkipFragment::infoStep, info)
                }.bundle
            }
        }
    }
}
