/*
 * Two kinds; a purchase here is either premium or benjis.
 */
package unnamed

/** What a store purchase buys, told to the billing analytics before the purchase starts. */
enum class PurchaseType {
    PREMIUM, BENJIS
}
