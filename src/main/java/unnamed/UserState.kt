/*
 * Asks SubscriptionManager on each call; nothing is cached here.
 */
package unnamed

/** Another name of the premium state: hands on to [SubscriptionManager]. */
object UserState {
    @JvmStatic fun isPremium(): Boolean = SubscriptionManager.isPremium()
}
