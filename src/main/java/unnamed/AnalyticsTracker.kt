/*
 * Every call writes one log entry through AnalyticsLog.event. The entry is tagged with the source
 * name "AnalyticsTracker" and the method's own name, and the call's arguments are passed on
 * unchanged as an array. Nothing is checked or kept between calls, so any number of arguments, of
 * any type, is accepted in any order.
 */
package unnamed

/** Auth, onboarding and judging events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object AnalyticsTracker : AnalyticsSource {
    /**
     * Java callers reach the object through this field. It is the very same single object, so it
     * holds nothing of its own.
     */
    @JvmField val instance: AnalyticsTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("AnalyticsTracker", name, params)

    /**
     * Because of vararg, a caller may pass any arguments at all. A call with none hands an empty
     * array, not null, to the log.
     */
    @JvmStatic fun setUser(vararg params: Any?) = event("setUser", params)
    @JvmStatic fun trackAnalyticsEvent(vararg params: Any?) = event("trackAnalyticsEvent", params)
    @JvmStatic fun trackAuth(vararg params: Any?) = event("trackAuth", params)
    @JvmStatic fun trackComingSoonClicked(vararg params: Any?) = event("trackComingSoonClicked", params)
    @JvmStatic fun trackEvent(vararg params: Any?) = event("trackEvent", params)
    @JvmStatic fun trackJudgeSessionFinished(vararg params: Any?) = event("trackJudgeSessionFinished", params)
    @JvmStatic fun trackOnboardingTopOpened(vararg params: Any?) = event("trackOnboardingTopOpened", params)
    @JvmStatic fun trackOneToOneJudgingOpened(vararg params: Any?) = event("trackOneToOneJudgingOpened", params)
    @JvmStatic fun trackStudioQuestionAnswer(vararg params: Any?) = event("trackStudioQuestionAnswer", params)
    @JvmStatic fun trackStudioQuestionShown(vararg params: Any?) = event("trackStudioQuestionShown", params)
    @JvmStatic fun trackVideoRecordSource(vararg params: Any?) = event("trackVideoRecordSource", params)
}
