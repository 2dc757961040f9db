/*
 * Publishes twelve Section constants as static Java fields. Each is the same enum constant, so it
 * passes wherever a Section is expected. Its name is what Section.fromName turns back into it.
 */
package unnamed

/** Another name of the send-to-Hot sections: its values are those of [Section]. */
object SendToHotSource {
    @JvmField val UNKNOWN = Section.UNKNOWN
    @JvmField val OWN_PROFILE = Section.OWN_PROFILE
    @JvmField val OTHER_PROFILE = Section.OTHER_PROFILE
    @JvmField val PROFILE_STATISTICS = Section.PROFILE_STATISTICS
    @JvmField val PLAYLIST = Section.PLAYLIST
    @JvmField val SHOP = Section.SHOP
    @JvmField val AFTER_N_LISTEN = Section.AFTER_N_LISTEN
    @JvmField val ACCEPT_COLLAB = Section.ACCEPT_COLLAB
    @JvmField val ACCEPT_BATTLE = Section.ACCEPT_BATTLE
    @JvmField val AFTER_TOURNAMENT_UPLOAD = Section.AFTER_TOURNAMENT_UPLOAD
    @JvmField val AFTER_DRAFTS_SOLO_UPLOAD = Section.AFTER_DRAFTS_SOLO_UPLOAD
    @JvmField val AFTER_ONBOARDING_PRO_UPLOAD = Section.AFTER_ONBOARDING_PRO_UPLOAD
}
