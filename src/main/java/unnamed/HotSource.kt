/*
 * The fields are the Section objects themselves, so comparing them by identity with Section's
 * values matches.
 */
package unnamed

/** Where the Send-to-Hot dialog was opened from: another name of the Section values (see SendToHotSource). */
object HotSource {
    @JvmField val UNKNOWN = Section.UNKNOWN
    @JvmField val TOURNAMENT_TRACKS_LIST = Section.TOURNAMENT_TRACKS_LIST
    @JvmField val PRO_STUDIO_TRACK_UPLOAD = Section.PRO_STUDIO_TRACK_UPLOAD
}
