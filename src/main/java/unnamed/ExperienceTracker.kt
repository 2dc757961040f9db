/*
 * Forwards trackExperience and its raw parameters to AnalyticsLog under the tag
 * "ExperienceTracker", and exposes the object as instance for Java callers.
 */
package unnamed

/** The experience the user chose at sign-up. No analytics service is reached: each event is logged with its parameters (AnalyticsLog). */
@Suppress("unused", "FunctionName")
object ExperienceTracker : AnalyticsSource {
    @JvmField val instance: ExperienceTracker = this

    private fun event(name: String, params: Array<out Any?>?) = AnalyticsLog.event("ExperienceTracker", name, params)

    @JvmStatic fun trackExperience(vararg params: Any?) = event("trackExperience", params)
}
