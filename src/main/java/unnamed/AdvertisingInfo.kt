/*
 * A getter that always returns null.
 */
package unnamed

/**
 * The device's advertising id. Ads reach no service here and no advertising id client is in the
 * build, so there is none: null.
 */
object AdvertisingInfo {
    @JvmStatic
    val advertisingId: String?
        get() = null
}
