/*
 * Starts the premium paywall activity for a section, with the after-career-level section as the
 * default.
 */
package unnamed

import android.app.Activity
import com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity

/**
 * Written for the recovered code, whose copy was lost: opens the premium paywall
 * (PaywallPremiumActivity) for the section that offers it. Whether the user buys is the paywall's
 * (billing answers unpaid here).
 */
object PaywallLauncher {

    /**
     * Exposes the object itself as a static field for Java callers that expect an instance.
     */
    @JvmField
    val instance: PaywallLauncher = this

    /** Opens the paywall on [activity]; the career's closing screen offers it after the last level. */
    @JvmStatic
    @JvmOverloads
    fun launch(activity: Activity, section: IntentExtras = IntentExtras.AFTER_CAREER_LEVEL) {
        // Always a plain start with no request code, so the caller gets no result back.
        activity.startActivity(PaywallPremiumActivity.Companion().createIntent(activity, section))
    }
}
