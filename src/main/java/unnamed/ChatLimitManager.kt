/*
 * Compares UserSession.publicChatCount with the warn limit of the config. With a limit of 3,
 * counts of 3 and above need the warning, and 2 doesn't.
 */
package unnamed

/**
 * The public chat limit of premium users: once a user has made as many public chats as the
 * warning limit of the chat config, creating another one first shows a warning.
 */
object ChatLimitManager {

    fun isWarningRequired(): Boolean = UserSession.publicChatCount >= ServerConfig.ChatConfig.getWarnLimit()
}
