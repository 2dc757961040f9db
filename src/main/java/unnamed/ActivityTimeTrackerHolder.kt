/*
 * One static call that passes the chat id, which may be null, to AnalyticsLog as the event
 * openedFromChat.
 */
package unnamed

/** Counts what the user opens from a chat (a shared feed item): logged as an analytics event. */
object ActivityTimeTrackerHolder {

    @JvmStatic
    fun onOpenedFromChat(chatId: String?) {
        AnalyticsLog.event("ActivityTimeTracker", "openedFromChat", arrayOf(chatId))
    }
}
