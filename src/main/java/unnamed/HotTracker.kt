/*
 * onSentToHot hands its varargs on as one array; the instance field gives Java callers the object
 * itself.
 */
package unnamed

/** Send-to-Hot events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object HotTracker : AnalyticsSource {
    @JvmField val instance: HotTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("HotTracker", name, params)

    @JvmStatic fun onSentToHot(vararg params: Any?) = event("onSentToHot", params)
}
