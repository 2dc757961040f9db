/*
 * Reports two main-screen events. Each call goes to AnalyticsLog.event under the source name
 * AppTracker, with the event name and whatever parameters the caller passed.
 */
package unnamed

/** Main screen events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object AppTracker : AnalyticsSource {
    @JvmField val instance: AppTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("AppTracker", name, params)

    @JvmStatic fun onMainScreenCreated(vararg params: Any?) = event("onMainScreenCreated", params)
    @JvmStatic fun onMainScreenFirstShown(vararg params: Any?) = event("onMainScreenFirstShown", params)
}
