/*
 * Consumable on every purchase, so the same promotion can be bought again for another item.
 */
package unnamed

/** The purchase of a place in the Hot feed for the item [itemUid] (consumed, so it can be bought again). */
class HotPromoProduct(sku: String, val itemUid: String?) : InAppProduct(sku) {
    override val isConsumable: Boolean
        get() = true
}
