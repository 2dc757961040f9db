/*
 * A null context opens nothing; otherwise PaywallPremiumActivity starts through startIntent with
 * the SHOP extra.
 */
package unnamed

import android.content.Context
import com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity
import com.zenratra.battleme.v2.base.BattleMeIntent

/** Offers premium: opens the premium paywall (billing answers unpaid here, so nothing is bought). */
object PurchaseHelper {
    @JvmStatic
    fun showPremiumDialog(context: Context?, fromVideo: Boolean) {
        context ?: return
        BattleMeIntent.startIntent(context, PaywallPremiumActivity.Companion().createIntent(context, IntentExtras.SHOP))
    }
}
