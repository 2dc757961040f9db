/*
 * Exposes five Section constants as static Java fields. Each is the identical enum constant, so it
 * compares equal to the Section value.
 */
package unnamed

/** Another name of the send-to-Hot sections: its values are those of [Section]. */
object SendSource {
    @JvmField val FEED = Section.FEED
    @JvmField val TOP = Section.TOP
    @JvmField val OWN_PROFILE = Section.OWN_PROFILE
    @JvmField val OTHER_PROFILE = Section.OTHER_PROFILE
    @JvmField val SEND_TO_HOT = Section.SEND_TO_HOT
}
