/*
 * Answers feature switches that the app decides for itself. Most are constants, while
 * swipe-to-reply on any message is a user setting stored in Prefs.
 */
package unnamed

/** Switches of app features that are decided in the app (not by the server). */
object Features {

    /**
     * The only key the two swipe methods use; until the setter runs, the getter falls back to
     * false.
     */
    private const val KEY_SWIPE_ANY_MESSAGE = "SP_KEY_SWIPE_ANY_MESSAGE"

    /** Connection problems are reported to analytics (ActiveTimeTracker). */
    @JvmStatic
    fun isConnectionTrackingEnabled(): Boolean = true

    @JvmStatic
    fun isAppBarFeatureEnabled(): Boolean = true

    @JvmStatic
    val isHotFeatureEnabled: Boolean
        get() = true

    /** Any message of a chat, not only one's own, can be swiped to reply (a setting of the user). */
    @JvmStatic
    fun isSwipeAnyMessageEnabled(): Boolean = Prefs.getBoolean(KEY_SWIPE_ANY_MESSAGE, false)

    @JvmStatic
    fun setSwipeAnyMessageEnabled(enabled: Boolean) = Prefs.putBoolean(KEY_SWIPE_ANY_MESSAGE, enabled)

    /** The statistics screen of a profile. */
    object Statistics {
        @JvmStatic
        fun isEnabled(): Boolean = true
    }
}
