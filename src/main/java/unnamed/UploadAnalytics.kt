/*
 * Forwards each call's arguments, under its method name, to AnalyticsLog.event.
 */
package unnamed

/** Upload events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object UploadAnalytics : AnalyticsSource {
    /**
     * Gives Java callers the object as a field.
     */
    @JvmField val instance: UploadAnalytics = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("UploadAnalytics", name, params)

    @JvmStatic fun trackUpload(vararg params: Any?) = event("trackUpload", params)
    /**
     * Also logs as trackUpload, after AnalyticsLog.defaultArgs has processed the arguments.
     */
    @JvmStatic fun `trackUpload$default`(vararg params: Any?) = event("trackUpload", AnalyticsLog.defaultArgs(params))
}
