/*
 * Reports SubscriptionManager.isPremium as a static call for Java callers.
 */
package unnamed

/** Another name of the premium state: hands on to [SubscriptionManager]. */
object PremiumHelper {
    @JvmStatic fun isPremium(): Boolean = SubscriptionManager.isPremium()
}
