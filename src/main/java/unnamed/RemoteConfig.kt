/*
 * Every member returns a fixed value, so callers get the same answers on every call.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: switches the server may turn on for the
 * app. No remote configuration service is reached, so every switch has its default: off, and no
 * limits beyond the app's own.
 */
object RemoteConfig {

    /** A battle in progress may be withdrawn from its recording screen. */
    @JvmStatic
    val withdrawBattleInProgress: Boolean
        get() = false

    object Messenger {
        /** The limits of a chat message, when the server sets them. */
        class Validation(val isEnabled: Boolean, val maxLength: Int?, val maxLines: Int?) {
            companion object {
                @JvmStatic
                fun get(): Validation? = null
            }
        }
    }

    /** What moderators may do with a track. */
    class Moderation {
        /**
         * Always null: no extra moderator actions.
         */
        fun getTrackActions(): List<Any>? = null
    }

    /**
     * One shared instance that Java reaches as a static field.
     */
    @JvmField
    val moderation = Moderation()
}
