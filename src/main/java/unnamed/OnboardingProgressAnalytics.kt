/*
 * Forwards each progress state, wrapped as the only parameter, to AnalyticsLog under the source
 * name OnboardingProgressAnalytics and the event name onProgressChanged.
 */
package unnamed

import com.zenratra.battleme.domain.model.onboarding.OnboardingProgressState

/**
 * Written for the recovered code, whose copy was lost: the step of the onboarding that a new user
 * has reached, for analytics. No analytics service is reached: each step is logged (AnalyticsLog).
 */
object OnboardingProgressAnalytics : AnalyticsSource {
    @JvmStatic
    fun onProgressChanged(state: OnboardingProgressState) {
        AnalyticsLog.event("OnboardingProgressAnalytics", "onProgressChanged", arrayOf(state))
    }
}
