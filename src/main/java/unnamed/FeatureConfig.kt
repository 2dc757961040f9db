package unnamed

/** Features switched by the server's settings (ServerConfig), by area. */
object FeatureConfig {
    /** The Firestore messenger (chat rooms). */
    object Messenger {
        /** Whether chats are closed for maintenance. */
        @JvmStatic
        fun isInMaintenance(): Boolean = ServerConfig.Chats.isMaintenance
    }
}
