/*
 * Opens the premium paywall through PaywallHelper.showPaywall, always with null as the second
 * argument. A worked case for openDefault: mask 2 with requestCode 5 opens with 0, while mask 0
 * keeps 5.
 */
package unnamed

import android.content.Context

/**
 * Written for the recovered code, whose copy was lost: opens the premium paywall (PaywallHelper),
 * for a result when requestCode is above 0.
 */
object BillingScreens {

    /**
     * The default requestCode of 0 opens the paywall without asking for a result.
     */
    @JvmStatic
    @JvmOverloads
    fun open(context: Context?, requestCode: Int = 0) = PaywallHelper.showPaywall(context, null, requestCode)

    /** Java's default-argument form: bit 2 leaves requestCode 0. */
    @JvmStatic
    fun openDefault(screens: BillingScreens?, context: Context?, requestCode: Int, mask: Int, marker: Any?) =
        open(context, if (mask and 2 != 0) 0 else requestCode)
}
