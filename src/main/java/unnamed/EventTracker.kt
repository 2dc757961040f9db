package unnamed

/** Main screen and send/upload events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object EventTracker : AnalyticsSource {
    @JvmField val instance: EventTracker = this

    private fun e(name: String, params: Array<out Any?>?) = AnalyticsLog.event("EventTracker", name, params)

    @JvmStatic fun onPresetChangedAnswered(vararg params: Any?) = e("onPresetChangedAnswered", params)
    @JvmStatic fun onTabSelected(vararg params: Any?) = e("onTabSelected", params)
    @JvmStatic fun onUpdateDialogAnswered(vararg params: Any?) = e("onUpdateDialogAnswered", params)
    @JvmStatic fun track(vararg params: Any?) = e("track", params)
    @JvmStatic fun `trackUpload$default`(vararg params: Any?) = e("trackUpload", AnalyticsLog.defaultArgs(params))
}
