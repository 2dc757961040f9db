/*
 * Fixed answers: the entry is always enabled and never names its own action, so the app's default
 * applies.
 */
package unnamed

/**
 * Written for the recovered code, whose copy was lost: the remote switches of judge-for-judge. No
 * remote configuration service is reached, so each has its default.
 */
object RemoteConfigs {

    class RemoteConfig {
        /** Whether the entry leads into a session the first time one is available. */
        fun isEnabled(): Boolean = true

        /** The entry's main action as the remote names it; null keeps the app's. */
        fun getEntryActionConfig(): String? = null
    }
}
