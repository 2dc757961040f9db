package unnamed

/**
 * The section that opened a paywall or purchase popup; passed by name in intent extras
 * ("ARG_PAYWALL_SECTION"). PaywallSection names the same values.
 */
enum class IntentExtras {
    SHOP,
    SPECIAL_OFFER,
    PREMIUM_CONTEST,
    EXPORT_TRACK,
    AFTER_CAREER_LEVEL,
    YOUR_FOLLOWERS,
    TOP_PREMIUM_BEATS,
    BEATLIST_PREMIUM_BEATS,
    DISCOVERY_PREMIUM_BEATS,
    EASYMIX_ONBOARDING,
    EASYMIX_NOT_ONBOARDING,
    // The onboarding tutorial's paywall step, and its paywall after a skip.
    TUTORIAL,
    TUTORIAL_FEATURE,
    CREATE_PUBLIC_GROUP,
    PRO_ONBOARDING_OWN_BEAT,
    UPLOAD_OWN_BEAT,
    EXTRA_TIME,
    AUTOTUNE,
    DUET,
    CUSTOMIZATION,
    PROFILE_STATISTICS_SECTION_TRACK_PLAYS,
    PROFILE_STATISTICS_SECTION_TRACK_LIKES,
    PROFILE_STATISTICS_SECTION_FOLLOWERS,
    PROFILE_STATISTICS_SECTION_VISITORS,
    // The premium sound effects of the mixing screen (MixingActivity names them PremiumFeature).
    DENOISE_PRO,
    OTHER_PREMIUM_EFFECT;

    companion object {
        /** The value of that name, or null for null or an unknown name. */
        @JvmStatic
        fun fromName(name: String?): IntentExtras? = values().firstOrNull { it.name == name }
    }
}
