package unnamed

/** Another name of the paywall sections: its values are those of [IntentExtras]. */
object PaywallSection {
    @JvmField val SHOP = IntentExtras.SHOP
    @JvmField val TUTORIAL = IntentExtras.TUTORIAL
    @JvmField val TUTORIAL_FEATURE = IntentExtras.TUTORIAL_FEATURE
    @JvmField val EXPORT_TRACK = IntentExtras.EXPORT_TRACK
    @JvmField val YOUR_FOLLOWERS = IntentExtras.YOUR_FOLLOWERS
    @JvmField val CUSTOMIZATION = IntentExtras.CUSTOMIZATION
    @JvmField val DISCOVERY_PREMIUM_BEATS = IntentExtras.DISCOVERY_PREMIUM_BEATS
    @JvmField val PROFILE_STATISTICS_SECTION_TRACK_PLAYS = IntentExtras.PROFILE_STATISTICS_SECTION_TRACK_PLAYS
    @JvmField val PROFILE_STATISTICS_SECTION_TRACK_LIKES = IntentExtras.PROFILE_STATISTICS_SECTION_TRACK_LIKES
    @JvmField val PROFILE_STATISTICS_SECTION_FOLLOWERS = IntentExtras.PROFILE_STATISTICS_SECTION_FOLLOWERS
    @JvmField val PROFILE_STATISTICS_SECTION_VISITORS = IntentExtras.PROFILE_STATISTICS_SECTION_VISITORS
}
