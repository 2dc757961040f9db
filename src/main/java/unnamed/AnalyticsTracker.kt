package unnamed

/** Auth, onboarding and judging events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object AnalyticsTracker : AnalyticsSource {
    @JvmField val instance: AnalyticsTracker = this

    private fun e(name: String, params: Array<out Any?>?) = AnalyticsLog.event("AnalyticsTracker", name, params)

    @JvmStatic fun setUser(vararg params: Any?) = e("setUser", params)
    @JvmStatic fun trackAnalyticsEvent(vararg params: Any?) = e("trackAnalyticsEvent", params)
    @JvmStatic fun trackAuth(vararg params: Any?) = e("trackAuth", params)
    @JvmStatic fun trackComingSoonClicked(vararg params: Any?) = e("trackComingSoonClicked", params)
    @JvmStatic fun trackEvent(vararg params: Any?) = e("trackEvent", params)
    @JvmStatic fun trackJudgeSessionFinished(vararg params: Any?) = e("trackJudgeSessionFinished", params)
    @JvmStatic fun trackOnboardingTopOpened(vararg params: Any?) = e("trackOnboardingTopOpened", params)
    @JvmStatic fun trackOneToOneJudgingOpened(vararg params: Any?) = e("trackOneToOneJudgingOpened", params)
    @JvmStatic fun trackStudioQuestionAnswer(vararg params: Any?) = e("trackStudioQuestionAnswer", params)
    @JvmStatic fun trackStudioQuestionShown(vararg params: Any?) = e("trackStudioQuestionShown", params)
    @JvmStatic fun trackVideoRecordSource(vararg params: Any?) = e("trackVideoRecordSource", params)
}
