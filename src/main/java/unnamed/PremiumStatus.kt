/*
 * isActive returns SubscriptionManager.isPremium as a static call for Java callers.
 */
package unnamed

/** Another name of the premium state: hands on to [SubscriptionManager]. */
object PremiumStatus {
    @JvmStatic fun isActive(): Boolean = SubscriptionManager.isPremium()
}
