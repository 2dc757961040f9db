/*
 * Turns a finished sign-in or sign-up into a logged analytics event. The flag only picks the event
 * name, and the user id, way and region travel as its parameters.
 */
package unnamed

/** Sign-in and sign-up events. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
object AuthEventReporter : AnalyticsSource {
    @JvmField val instance: AuthEventReporter = this

    @JvmStatic
    fun reportAuth(isSignUp: Boolean, userId: Int, authType: AuthType, region: String?) =
        AnalyticsLog.event("AuthEventReporter", if (isSignUp) "signUp" else "signIn", arrayOf(userId, authType, region))
}
