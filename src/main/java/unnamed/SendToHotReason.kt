package unnamed

/**
 * Another name of the send-to-Hot dialog's looks (BaseActivity passes it where the dialog takes a
 * VisualType): its values are those of [VisualType].
 */
object SendToHotReason {
    @JvmField val LISTEN_OWN_TRACK_NTH_TIME = VisualType.LISTEN_OWN_TRACK_NTH_TIME
}
