/*
 * Holds fixed feature switches, plus one set of numbered flags that load rebuilds from
 * ServerConfig. Until load runs the set is empty, so isEnabled answers false for every number.
 */
package unnamed

import android.util.Log

/**
 * The app's feature switches. The backend's settings answer carries none, so each switch keeps
 * the value written here; [load] takes them up when the online config is there (source 0: just
 * loaded, 1: the cached config of a direct launch). Numbered flags: [FLAG_SPLASH_DELAY] lets the
 * splash wait ServerConfig.Settings.splashDelay() seconds.
 */
object FeatureFlags {
    private const val TAG = "FeatureFlags"

    const val FLAG_SPLASH_DELAY = 0

    /** The numbered flags that are on. */
    private val enabledFlags = HashSet<Int>()

    @Volatile
    private var loadedFrom = -1

    /** Takes up the flags of the online config (0: just loaded, 1: cached). */
    @JvmStatic
    fun load(source: Int) {
        loadedFrom = source
        // The clear and the refill both run under the set's own lock, which isEnabled also takes.
        // A reader therefore sees either the old flags or the new ones, never the empty set in
        // between.
        synchronized(enabledFlags) {
            enabledFlags.clear()
            // A splash delay of 3 turns FLAG_SPLASH_DELAY on; a delay of 0 or less leaves it off.
            if (ServerConfig.Settings.splashDelay() > 0) enabledFlags.add(FLAG_SPLASH_DELAY)
        }
        Log.i(TAG, "flags loaded from ${if (source == 0) "online config" else "cache"}: $enabledFlags")
    }

    @JvmStatic
    fun isEnabled(flag: Int): Boolean = synchronized(enabledFlags) { flag in enabledFlags }

    /** All feed sections are offered (HOT, GENERAL, VIDEO, MINE). */
    val isEnabled: Boolean
        get() = true

    /** Sign-in with Twitter is hidden: it is not available. */
    @JvmStatic
    fun isTwitterHidden(): Boolean = true

    @JvmStatic
    fun isNewOnboardingEnabled(): Boolean = false

    @JvmStatic
    fun isUserAimEnabled(): Boolean = false

    /** The segment (UserAimSegment) of the aims the user picked on the aim question (OnboardingHelper). */
    @JvmStatic
    fun getUserAimSegment(): Int = OnboardingHelper.getSegment()

    /** The arrow next to the career level in the menu. */
    @JvmField
    val careerArrow: Switch = Switch(false)

    /** Cancelling a subscription in the app: off, billing reaches no store. */
    object CancelSubscription {
        @JvmStatic
        fun isEnabled(): Boolean = false
    }

    /**
     * Keeps the value given at construction; careerArrow is built with false, so it always answers
     * false.
     */
    class Switch(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled
    }
}
