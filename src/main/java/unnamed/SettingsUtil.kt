/*
 * Instances hold no state. Each method reads or writes AppSettings, UserPrefs, SubscriptionManager
 * or ServerConfig at call time, so any number of instances see the same values. The companion's
 * two checks need no instance.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the user's settings that the newer screens
 * read and their view models change, handing on to the ones the app keeps (SubscriptionManager,
 * AppSettings, ServerConfig, UserPrefs).
 */
class SettingsUtil {

    /** A premium subscription was bought on this device: the user is premium from now on. */
    fun setPremiumPurchased() {
        // Only sets the premium flag; the expiry time that getSubscriptionExpirationTime reads is
        // not changed here.
        AppSettings.setPremium(true)
    }

    /** When the user's premium ends, or null when the server named no end. */
    fun getSubscriptionExpirationTime(): Long? = AppSettings.getPremiumExpiresAt().takeIf { it > 0 }

    /** Whether the user lets their new tracks be judged. */
    fun getUserSetting(): Boolean = UserPrefs().isNewTrackJudgingEnabled()

    companion object {
        @JvmStatic
        fun hasActiveSubscription(): Boolean = SubscriptionManager.isPremium()

        /** Whether judging is on for everyone (the server has not turned the judge sessions off). */
        @JvmStatic
        fun getGlobalSetting(): Boolean = !ServerConfig.isExpertSessionDisabled()
    }
}
