/*
 * An in-app product that carries the playlist uid, which may be null, and is always consumable.
 */
package unnamed

/** The purchase of a promotion of the playlist [playlistUid] (consumed, so it can be bought again). */
class PromotePlaylistProduct(sku: String, val playlistUid: String?) : InAppProduct(sku) {
    override val isConsumable: Boolean
        get() = true
}
