package unnamed

/**
 * A store product known only by its SKU (a purchase deep link names the SKU of a one-time product
 * to buy). It is consumed once bought, like the other service purchases, so it can be bought again.
 */
open class SkuPurchase(sku: String) : InAppProduct(sku) {
    override val isConsumable: Boolean
        get() = true
}
