package unnamed

/** Invite statistics events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object StatsTracker : AnalyticsSource {
    @JvmField val instance: StatsTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("StatsTracker", name, params)

    @JvmStatic fun refresh(vararg params: Any?) = event("refresh", params)
    @JvmStatic fun `refresh$default`(vararg params: Any?) = event("refresh", AnalyticsLog.defaultArgs(params))
}
