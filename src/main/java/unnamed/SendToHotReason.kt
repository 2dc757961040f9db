package unnamed

/** Why the send-to-hot dialog is offered, for its analytics. */
enum class SendToHotReason {
    LISTEN_OWN_TRACK_NTH_TIME
}
