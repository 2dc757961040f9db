package unnamed

/**
 * Playback, drafts and comments analytics. No analytics service is reached: "time.active.*" keys
 * are timed and the other events logged with their parameters (AnalyticsLog).
 */
@Suppress("unused", "FunctionName")
object Analytics : AnalyticsSource {
    private const val NAME = "Analytics"

    private fun e(name: String, params: Array<out Any?>?) = AnalyticsLog.event(NAME, name, params)

    /** The one instance, as the career level dialog reaches it (Analytics.instance). */
    @JvmField val instance: Analytics = this

    @JvmStatic fun setTimeTracking(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun startTimeActive(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackActiveTime(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackTimeActive(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun toggleTimedEvent(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun stopTimeActive(key: String?) = AnalyticsLog.timer(NAME, key, false)

    @JvmStatic fun onCommentSent(vararg params: Any?) = e("onCommentSent", params)
    @JvmStatic fun playActual(vararg params: Any?) = e("playActual", params)
    @JvmStatic fun playBeat(vararg params: Any?) = e("playBeat", params)
    @JvmStatic fun track(vararg params: Any?) = e("track", params)
    @JvmStatic fun trackCommentsClick(vararg params: Any?) = e("trackCommentsClick", params)
    @JvmStatic fun trackCommentsTimeActive(vararg params: Any?) = e("trackCommentsTimeActive", params)
    @JvmStatic fun trackDraftAction(vararg params: Any?) = e("trackDraftAction", params)
    @JvmStatic fun trackNewDraftOption(vararg params: Any?) = e("trackNewDraftOption", params)
    @JvmStatic fun trackPaywall(vararg params: Any?) = e("trackPaywall", params)
    @JvmStatic fun trackPlay(vararg params: Any?) = e("trackPlay", params)
    @JvmStatic fun trackPlayAttempt(vararg params: Any?) = e("trackPlayAttempt", params)
    @JvmStatic fun trackPlayed(vararg params: Any?) = e("trackPlayed", params)
    @JvmStatic fun trackSaveToDevice(vararg params: Any?) = e("trackSaveToDevice", params)
    @JvmStatic fun trackUploadSection(vararg params: Any?) = e("trackUploadSection", params)
    @JvmStatic fun trackUploadType(vararg params: Any?) = e("trackUploadType", params)
    @JvmStatic fun `track$default`(vararg params: Any?) = e("track", AnalyticsLog.defaultArgs(params))
}
