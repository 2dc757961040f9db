/*
 * @JvmField makes each of these nine Section constants a static field, read from Java as
 * SendToHotSection.RADIO and so on. No new values exist here, so equality, when branches and name
 * behave as for Section.
 */
package unnamed

/** Another name of the send-to-Hot sections: its values are those of [Section]. */
object SendToHotSection {
    @JvmField val UNKNOWN = Section.UNKNOWN
    @JvmField val RADIO = Section.RADIO
    @JvmField val OWN_PROFILE = Section.OWN_PROFILE
    @JvmField val OTHER_PROFILE = Section.OTHER_PROFILE
    @JvmField val ACCEPT_COLLAB = Section.ACCEPT_COLLAB
    @JvmField val ACCEPT_BATTLE = Section.ACCEPT_BATTLE
    @JvmField val AFTER_TOURNAMENT_UPLOAD = Section.AFTER_TOURNAMENT_UPLOAD
    @JvmField val AFTER_DRAFTS_SOLO_UPLOAD = Section.AFTER_DRAFTS_SOLO_UPLOAD
    @JvmField val PRO_STUDIO_TRACK_UPLOAD = Section.PRO_STUDIO_TRACK_UPLOAD
}
