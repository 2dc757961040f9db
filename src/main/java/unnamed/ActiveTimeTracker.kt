/*
 * Routes every call to one of two AnalyticsLog functions under the tag NAME. Timer methods pass a
 * key and a start/stop flag to AnalyticsLog.timer, and event methods log their own name with their
 * arguments through event. Because each method only forwards, the method a caller picks decides
 * the logged event name, and timer methods with different names act alike on the same key.
 * @JvmStatic, together with the Companion and instance fields, lets Java reach the single object
 * as a static class, through Companion, or through instance.
 */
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
    /**
     * Both fields are the object itself, so every access path reaches the same single object.
     */
    @JvmField val instance: ActiveTimeTracker = this

    /**
     * The one path for events: NAME, the event name and the argument array, passed on whole.
     */
    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event(NAME, name, params)

    /**
     * The seven timer methods differ only in name. Key and flag go to AnalyticsLog.timer
     * unchanged, so true starts and false stops timing of the same key whatever the method, and a
     * null key is handed on as it is.
     */
    @JvmStatic fun setActive(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun setTracking(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackActiveTime(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun trackTime(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun setTimerEnabled(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    @JvmStatic fun start(key: String?, active: Boolean) = AnalyticsLog.timer(NAME, key, active)
    /**
     * stop(key) is the same as any of them with false, so it ends what start(key, true) began.
     */
    @JvmStatic fun stop(key: String?) = AnalyticsLog.timer(NAME, key, false)

    /** Active time of an activity-feed section; a stop (false) ends the timed section. */
    @JvmStatic fun setActive(active: Boolean, section: Any?) = AnalyticsLog.timer(NAME, "time.active.activity.section", active).also { event("setActive", arrayOf(active, section)) }
    @JvmStatic fun setTracking(active: Boolean) = event("setTracking", arrayOf(active))
    @JvmStatic fun putEvent(key: String, addUserToTag: Boolean = false) = event("putEvent", arrayOf(key, addUserToTag))

    /**
     * Each vararg method logs one event named after itself, with its arguments in call order:
     * trackClick("feed", 3) logs "trackClick" with ["feed", 3].
     */
    @JvmStatic fun logEvent(vararg params: Any?) = event("logEvent", params)
    @JvmStatic fun logFeedback(vararg params: Any?) = event("logFeedback", params)
    @JvmStatic fun markShopVisited(vararg params: Any?) = event("markShopVisited", params)
    @JvmStatic fun onRecorderPrepared(vararg params: Any?) = event("onRecorderPrepared", params)
    @JvmStatic fun onSectionOpened(vararg params: Any?) = event("onSectionOpened", params)
    @JvmStatic fun onSourceSelected(vararg params: Any?) = event("onSourceSelected", params)
    @JvmStatic fun onUserActivity(vararg params: Any?) = event("onUserActivity", params)
    @JvmStatic fun setAllContent(vararg params: Any?) = event("setAllContent", params)
    @JvmStatic fun setContentType(vararg params: Any?) = event("setContentType", params)
    @JvmStatic fun setContestSubmitStarted(vararg params: Any?) = event("setContestSubmitStarted", params)
    @JvmStatic fun setShopHighlighted(vararg params: Any?) = event("setShopHighlighted", params)
    @JvmStatic fun setTrackingEnabled(vararg params: Any?) = event("setTrackingEnabled", params)
    @JvmStatic fun setVideoWatchPending(vararg params: Any?) = event("setVideoWatchPending", params)
    @JvmStatic fun shouldShowRating(vararg params: Any?) = event("shouldShowRating", params)
    @JvmStatic fun track(vararg params: Any?) = event("track", params)
    @JvmStatic fun trackClick(vararg params: Any?) = event("trackClick", params)
    @JvmStatic fun trackDraftAction(vararg params: Any?) = event("trackDraftAction", params)
    @JvmStatic fun trackEvent(vararg params: Any?) = event("trackEvent", params)
    @JvmStatic fun trackFavoriteClick(vararg params: Any?) = event("trackFavoriteClick", params)
    @JvmStatic fun trackFeedPreview(vararg params: Any?) = event("trackFeedPreview", params)
    @JvmStatic fun trackFeedScrollDepth(vararg params: Any?) = event("trackFeedScrollDepth", params)
    @JvmStatic fun trackNewDraftOption(vararg params: Any?) = event("trackNewDraftOption", params)
    @JvmStatic fun trackPaste(vararg params: Any?) = event("trackPaste", params)
    @JvmStatic fun trackProfileOpen(vararg params: Any?) = event("trackProfileOpen", params)
    @JvmStatic fun trackPurchase(vararg params: Any?) = event("trackPurchase", params)
    @JvmStatic fun trackSaveToDevice(vararg params: Any?) = event("trackSaveToDevice", params)
    @JvmStatic fun trackSection(vararg params: Any?) = event("trackSection", params)
    @JvmStatic fun trackSessionStart(vararg params: Any?) = event("trackSessionStart", params)
    @JvmStatic fun trackTab(vararg params: Any?) = event("trackTab", params)
    @JvmStatic fun trackUploadFromPhone(vararg params: Any?) = event("trackUploadFromPhone", params)
    @JvmStatic fun trackUserUpdate(vararg params: Any?) = event("trackUserUpdate", params)
    @JvmStatic fun trackViewedMilestone(vararg params: Any?) = event("trackViewedMilestone", params)
    @JvmStatic fun trackProductType(vararg params: Any?) = event("trackProductType", params)
    @JvmStatic fun trackSource(vararg params: Any?) = event("trackSource", params)
    @JvmStatic fun trackConnectionError(vararg params: Any?) = event("trackConnectionError", params)

    /**
     * The $default forms log under the name without the suffix, after AnalyticsLog.defaultArgs has
     * worked on the arguments. As a result, both forms of trackPurchase log under the same name.
     */
    @JvmStatic fun `startTracking$default`(vararg params: Any?) = event("startTracking", AnalyticsLog.defaultArgs(params))
    @JvmStatic fun `stopTracking$default`(vararg params: Any?) = event("stopTracking", AnalyticsLog.defaultArgs(params))
    @JvmStatic fun `trackPurchase$default`(vararg params: Any?) = event("trackPurchase", AnalyticsLog.defaultArgs(params))
}
