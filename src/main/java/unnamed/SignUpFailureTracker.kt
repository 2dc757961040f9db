package unnamed

/** Failed sign-ups. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object SignUpFailureTracker : AnalyticsSource {
    @JvmField val instance: SignUpFailureTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("SignUpFailureTracker", name, params)

    @JvmStatic fun trackSignUpFailed(vararg params: Any?) = event("trackSignUpFailed", params)
}
