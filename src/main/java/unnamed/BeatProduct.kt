package unnamed

/**
 * Written for the recovered code, whose copy was lost: a premium beat bought on its own in the
 * store; once bought, the beat can be downloaded.
 */
class BeatProduct(sku: String, val beatId: Int) : InAppProduct(sku)
