/*
 * Drives the onboarding tutorial through a fixed list of steps: two info steps, the paywall step
 * and the paywall shown after a skip. changeState logs analytics for each state and posts it.
 * Next, Continue and non-paywall clicks move one step along the list, and skipToPaywall jumps to
 * the last step. Passing the end of the list, skipping from the last step, or a purchase fires a
 * close event.
 */
package com.zenratra.battleme.presentation.feature.onboarding.tutorial

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.onboarding.OnboardingProgressState
import com.zenratra.battleme.presentation.base.BaseViewModel
import com.zenratra.battleme.section.onboarding.premium.BasePremiumPurchaseFragment
import com.zenratra.battleme.presentation.feature.onboarding.tutorial.model.OnboardingTutorialState
import unnamed.PaywallSection
import unnamed.AppAnalytics
import unnamed.AppAnalyticsHelper
import unnamed.OnboardingProgressAnalytics
import unnamed.OpenPaywallEvent
import unnamed.PaywallEvent
import unnamed.RoundedBackgroundSpan
import unnamed.SettingsUtil
import unnamed.SingleLiveEvent
import com.zenratra.battleme.util.StringUtil
import unnamed.UiUtil
import unnamed.currentValue

class OnboardingTutorialViewModel(
    private val appAnalytics: AppAnalytics,
    private val appAnalyticsHelper: AppAnalyticsHelper,
    private val settingsUtil: SettingsUtil,
    private val uiUtil: UiUtil,
    private val stringUtil: StringUtil,
) : BaseViewModel() {

    private val _state = MutableLiveData<OnboardingTutorialState>()
    val state: LiveData<OnboardingTutorialState> get() = _state

    private val _paywallEvents = SingleLiveEvent<PaywallEvent>()
    val paywallEvents: LiveData<PaywallEvent> get() = _paywallEvents

    private val _closeEvents = SingleLiveEvent<Unit>()
    val closeEvents: LiveData<Unit> get() = _closeEvents

    private val _errorMessage = SingleLiveEvent<String>()
    val errorMessage: LiveData<String> get() = _errorMessage

    /**
     * Read once, on the first paywall click; the click analytics and the OpenPaywallEvent both get
     * this same title.
     */
    private val textButton by lazy { BasePremiumPurchaseFragment.factory.trialTitle }

    init {
        changeState(OnboardingTutorialState.InfoStep0)
    }

    private fun changeState(state: OnboardingTutorialState) {
        when (state) {
            is OnboardingTutorialState.InfoStep -> {
                // Adding one makes the number sent to analytics one-based, so a step with index 0
                // is logged as 1.
                appAnalytics.onOnboardingTutorialStepShown(state.stepIndex + 1)
                OnboardingProgressAnalytics.onProgressChanged(OnboardingProgressState.TUTORIAL_PAGE)
            }

            is OnboardingTutorialState.InfoStepPaywall -> {
                appAnalyticsHelper.onPaywallShown(section = PaywallSection.TUTORIAL)
                appAnalytics.onOnboardingTutorialPaywallShown()
                OnboardingProgressAnalytics.onProgressChanged(OnboardingProgressState.TUTORIAL_PAYWALL)
            }

            is OnboardingTutorialState.PaywallAfterSkip -> {
                appAnalyticsHelper.onPaywallShown(section = PaywallSection.TUTORIAL_FEATURE)
                appAnalytics.onOnboardingTutorialPaywallShown()
                OnboardingProgressAnalytics.onProgressChanged(OnboardingProgressState.TUTORIAL_PAYWALL)
            }
        }
        // postValue hands the value to the main thread, so state.value can still hold the old step
        // right after this call.
        _state.postValue(state)
    }

    private val currentState get() = state.currentValue()
    /**
     * Finds the current step by equality and takes the refreshed step after it. From InfoStep1 at
     * index 1 this gives index 2, the paywall step. From PaywallAfterSkip at index 3 it gives 4,
     * which is out of range, so the result is null. A value missing from the list gives -1 + 1 =
     * 0, which is InfoStep0.
     */
    private val nextState get() = steps.indexOfFirst { it == state.value }.inc().takeIf { it < steps.size }?.let { refreshState(steps[it]) }
    private val steps by lazy {
        mutableListOf<OnboardingTutorialState>(
            OnboardingTutorialState.InfoStep0,
            OnboardingTutorialState.InfoStep1,
            OnboardingTutorialState.InfoStepPaywall(),
            OnboardingTutorialState.PaywallAfterSkip()
        )
    }

    private fun buildSubtitle(increasedDaysLabel: Boolean): CharSequence {
        val offerTrialDays = BasePremiumPurchaseFragment.factory.trialDays
        // With no trial days, the factory's subtitle is returned as it is, with no days text and
        // no highlight.
        if (offerTrialDays == 0) return BasePremiumPurchaseFragment.factory.subtitle

        val daysText = StringUtil.getFormattedString(R.string.onboarding_tutorial_days_free_template, offerTrialDays)
        val subtitle = StringUtil.getFormattedString(
            R.string.onboarding_tutorial_step_paywall_subtitle_template,
            daysText,
            BasePremiumPurchaseFragment.factory.subtitle
        )
        if (!increasedDaysLabel) return subtitle

        // The spans cover only the days text inside the formatted subtitle. For example, if it
        // starts at 6 and is 11 characters long, both spans run from 6 to 17. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside them.
        val startIndex = subtitle.indexOf(daysText)
        val endIndex = startIndex + daysText.length
        return SpannableStringBuilder(subtitle).also { builder ->
            builder.setSpan(
                RoundedBackgroundSpan(
                    backgroundColor = UiUtil.getColor(R.color.onboarding_tutorial_free_background),
                    textColor = UiUtil.getColor(R.color.onboarding_tutorial_free_text),
                    paddingHorizontal = uiUtil.dpToPx(5f),
                ), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun advance() {
        nextState.let { state ->
            if (state == null) {
                // Null means the last step has been passed, so the tutorial closes and the state
                // stays as it is.
                _closeEvents.call()
            } else {
                changeState(state)
            }
        }
    }

    fun onPaywallClick() {
        when (currentState) {
            is OnboardingTutorialState.InfoStepPaywall, is OnboardingTutorialState.PaywallAfterSkip -> {
                appAnalytics.onOnboardingTutorialPaywallClicked(textButton)
                _paywallEvents.postValue(OpenPaywallEvent(textButton))
            }

            else -> advance()
        }
    }

    fun skipToPaywall() {
        when {
            currentState !is OnboardingTutorialState.PaywallAfterSkip -> {
                // The list always holds exactly one PaywallAfterSkip, because refreshState only
                // replaces it with copies of the same class, so first always finds it.
                val state = steps.first { it is OnboardingTutorialState.PaywallAfterSkip }
                changeState(refreshState(state))
            }

            else -> _closeEvents.call()
        }
    }

    fun onNextClick() = advance()

    fun onContinueClick() = advance()

    fun onPurchaseSuccess() {
        settingsUtil.setPremiumPurchased()
        isPaywallClosableMutable.postValue(false)
        // The congratulation text goes out through the errorMessage event, which is the only
        // message stream this view model has.
        _errorMessage.postValue(StringUtil.getString(R.string.congrats_become_premium))
        _closeEvents.call()
    }

    private fun refreshState(state: OnboardingTutorialState): OnboardingTutorialState {
        return steps
            .let { steps -> steps.indexOfFirst { it.javaClass == state.javaClass } }
            .takeIf { index -> index >= 0 }
            ?.let { index ->
                when (state) {
                    is OnboardingTutorialState.InfoStepPaywall -> OnboardingTutorialState.InfoStepPaywall(buildSubtitle(false)).also { steps[index] = it }
                    is OnboardingTutorialState.PaywallAfterSkip -> {
                        state.copy(
                            actionText = StringUtil.getText(R.string.onboarding_tutorial_paywall_try_for_free),
                            priceText = buildSubtitle(true),
                        ).also { steps[index] = it }
                    }

                    else -> state
                }
            } ?: state
    }
}
