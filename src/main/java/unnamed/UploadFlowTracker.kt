/*
 * Passes each call's arguments to AnalyticsLog.event, using the method's own name as the event
 * name.
 */
package unnamed

/** Upload flow events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object UploadFlowTracker : AnalyticsSource {
    /**
     * Java callers reach the object through this field.
     */
    @JvmField val instance: UploadFlowTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("UploadFlowTracker", name, params)

    @JvmStatic fun onUploadFinished(vararg params: Any?) = event("onUploadFinished", params)
    @JvmStatic fun onUploadFinishedOnMainTab(vararg params: Any?) = event("onUploadFinishedOnMainTab", params)
}
