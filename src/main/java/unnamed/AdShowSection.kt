/*
 * Six feature names.
 */
package unnamed

/** The feature a rewarded ad is offered for; passed by name in "ARG_AD_SECTION". */
enum class AdShowSection {
    TUTORIAL_PAYWALL,
    JUDGE_SESSION,
    SAVE_TO_MP3_DRAFT,
    SAVE_TO_MP3_PROFILE,
    PREMIUM_BEAT,
    PREMIUM_EFFECT;

    /**
     * fromName scans values() for an exact, case-sensitive match. "JUDGE_SESSION" gives
     * JUDGE_SESSION, and "judge_session" gives null.
     */
    companion object {
        /** The value of that name, or null for null or an unknown name. */
        @JvmStatic
        fun fromName(name: String?): AdShowSection? = values().firstOrNull { it.name == name }
    }
}
