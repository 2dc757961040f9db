package unnamed

/**
 * Active-time and action tracking. No analytics service is reached: "time.active.*" keys are timed
 * (a start remembers the moment, a stop logs the active time) and the other events are logged with
 * their parameters (AnalyticsLog). The *$default forms are Kotlin's default-argument calls as Java
 * code makes them.
 */
@Suppress("unused", "FunctionName")
object ActiveTimeTracker : AnalyticsSource {
    private const val NAME = "ActiveTimeTracker"

    /** Java's ActiveTimeTracker.Companion. */
    @JvmField val Companion: ActiveTimeTracker = this
    @JvmField val instance: ActiveTimeTracker = this

    private fun e(name: String, params: Array<out Any?>?) = AnalyticsLog.event(NAME, name, params)

    @JvmStatic fun setActive(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun setTracking(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackActiveTime(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackTime(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun setTimerEnabled(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun start(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun stop(key: String?) = AnalyticsLog.timer(NAME, key, false)

    /** Active time of an activity-feed section; a stop (false) ends the timed section. */
    @JvmStatic fun setActive(active: Boolean, section: Any?) = AnalyticsLog.timer(NAME, "time.active.activity.section", active).also { e("setActive", arrayOf(active, section)) }
    @JvmStatic fun setTracking(active: Boolean) = e("setTracking", arrayOf(active))
    @JvmStatic fun putEvent(key: String, addUserToTag: Boolean = false) = e("putEvent", arrayOf(key, addUserToTag))

    @JvmStatic fun logEvent(vararg params: Any?) = e("logEvent", params)
    @JvmStatic fun logFeedback(vararg params: Any?) = e("logFeedback", params)
    @JvmStatic fun markShopVisited(vararg params: Any?) = e("markShopVisited", params)
    @JvmStatic fun onRecorderPrepared(vararg params: Any?) = e("onRecorderPrepared", params)
    @JvmStatic fun onSectionOpened(vararg params: Any?) = e("onSectionOpened", params)
    @JvmStatic fun onSourceSelected(vararg params: Any?) = e("onSourceSelected", params)
    @JvmStatic fun onUserActivity(vararg params: Any?) = e("onUserActivity", params)
    @JvmStatic fun setAllContent(vararg params: Any?) = e("setAllContent", params)
    @JvmStatic fun setContentType(vararg params: Any?) = e("setContentType", params)
    @JvmStatic fun setContestSubmitStarted(vararg params: Any?) = e("setContestSubmitStarted", params)
    @JvmStatic fun setShopHighlighted(vararg params: Any?) = e("setShopHighlighted", params)
    @JvmStatic fun setTrackingEnabled(vararg params: Any?) = e("setTrackingEnabled", params)
    @JvmStatic fun setVideoWatchPending(vararg params: Any?) = e("setVideoWatchPending", params)
    @JvmStatic fun shouldShowRating(vararg params: Any?) = e("shouldShowRating", params)
    @JvmStatic fun track(vararg params: Any?) = e("track", params)
    @JvmStatic fun trackClick(vararg params: Any?) = e("trackClick", params)
    @JvmStatic fun trackDraftAction(vararg params: Any?) = e("trackDraftAction", params)
    @JvmStatic fun trackEvent(vararg params: Any?) = e("trackEvent", params)
    @JvmStatic fun trackFavoriteClick(vararg params: Any?) = e("trackFavoriteClick", params)
    @JvmStatic fun trackFeedPreview(vararg params: Any?) = e("trackFeedPreview", params)
    @JvmStatic fun trackFeedScrollDepth(vararg params: Any?) = e("trackFeedScrollDepth", params)
    @JvmStatic fun trackNewDraftOption(vararg params: Any?) = e("trackNewDraftOption", params)
    @JvmStatic fun trackPaste(vararg params: Any?) = e("trackPaste", params)
    @JvmStatic fun trackProfileOpen(vararg params: Any?) = e("trackProfileOpen", params)
    @JvmStatic fun trackPurchase(vararg params: Any?) = e("trackPurchase", params)
    @JvmStatic fun trackSaveToDevice(vararg params: Any?) = e("trackSaveToDevice", params)
    @JvmStatic fun trackSection(vararg params: Any?) = e("trackSection", params)
    @JvmStatic fun trackSessionStart(vararg params: Any?) = e("trackSessionStart", params)
    @JvmStatic fun trackTab(vararg params: Any?) = e("trackTab", params)
    @JvmStatic fun trackUploadFromPhone(vararg params: Any?) = e("trackUploadFromPhone", params)
    @JvmStatic fun trackUserUpdate(vararg params: Any?) = e("trackUserUpdate", params)
    @JvmStatic fun trackViewedMilestone(vararg params: Any?) = e("trackViewedMilestone", params)
    @JvmStatic fun trackProductType(vararg params: Any?) = e("trackProductType", params)
    @JvmStatic fun trackSource(vararg params: Any?) = e("trackSource", params)
    @JvmStatic fun trackConnectionError(vararg params: Any?) = e("trackConnectionError", params)

    @JvmStatic fun `startTracking$default`(vararg params: Any?) = e("startTracking", AnalyticsLog.defaultArgs(params))
    @JvmStatic fun `stopTracking$default`(vararg params: Any?) = e("stopTracking", AnalyticsLog.defaultArgs(params))
    @JvmStatic fun `trackPurchase$default`(vararg params: Any?) = e("trackPurchase", AnalyticsLog.defaultArgs(params))
}
