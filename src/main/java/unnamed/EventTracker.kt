/*
 * Turns each tracking call into one AnalyticsLog entry tagged "EventTracker", carrying the
 * method's name and its raw parameters. The object is also exposed as instance for Java callers.
 */
package unnamed

/** Main screen and send/upload events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object EventTracker : AnalyticsSource {
    @JvmField val instance: EventTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("EventTracker", name, params)

    @JvmStatic fun onPresetChangedAnswered(vararg params: Any?) = event("onPresetChangedAnswered", params)
    @JvmStatic fun onTabSelected(vararg params: Any?) = event("onTabSelected", params)
    @JvmStatic fun onUpdateDialogAnswered(vararg params: Any?) = event("onUpdateDialogAnswered", params)
    @JvmStatic fun track(vararg params: Any?) = event("track", params)
    /**
     * Logs under the name "trackUpload", but passes the parameters through
     * AnalyticsLog.defaultArgs first.
     */
    @JvmStatic fun `trackUpload$default`(vararg params: Any?) = event("trackUpload", AnalyticsLog.defaultArgs(params))
}
