/*
 * Two onboarding steps as constants: the tutorial page and the tutorial paywall.
 */
package com.zenratra.battleme.domain.model.onboarding

/** Written for the recovered code, whose copy was lost: the steps of the onboarding that analytics follows. */
enum class OnboardingProgressState {
    TUTORIAL_PAGE,
    TUTORIAL_PAYWALL,
}
