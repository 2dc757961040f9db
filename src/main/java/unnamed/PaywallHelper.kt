/*
 * Builds the premium paywall intent for a section and starts it, either for a result or as a plain
 * start.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/** Opens the premium paywall, for [section] (the shop's when none is given). */
object PaywallHelper {

    @JvmStatic
    @JvmOverloads
    fun showPaywall(context: Context?, section: IntentExtras? = null, requestCode: Int = 0) {
        // With a null context nothing happens.
        context ?: return
        // A null section falls back to SHOP, so both the default and an explicit null open the
        // shop's paywall.
        val intent = PaywallPremiumActivity.Companion().createIntent(context, section ?: IntentExtras.SHOP)
        // A result is requested only for a positive code on an Activity; a positive code with a
        // non-activity context becomes a plain start, so no result arrives.
        if (requestCode > 0 && context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            BattleMeIntent.startIntent(context, intent)
        }
    }

    /** Java's default-argument form: bit 2 leaves [section] null, bit 4 [requestCode] 0. */
    @JvmStatic
    fun `showPaywall$default`(helper: PaywallHelper?, context: Context?, section: IntentExtras?, requestCode: Int, mask: Int, marker: Any?) =
        showPaywall(context, if (mask and 2 != 0) null else section, if (mask and 4 != 0) 0 else requestCode)
}
