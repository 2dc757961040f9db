/*
 * Derives the paywall's benefits and plans from the trial popup each time they are read, with
 * nothing cached between reads.
 */
package unnamed

import com.zenratra.battleme.domain.model.subscription.SubscriptionBenefit
import com.zenratra.battleme.domain.model.subscription.SubscriptionOption
import com.zenratra.battleme.v2.model.shop.SubscriptionPeriod

/**
 * Written for the recovered code, whose copy was lost: what the paywall offers, taken from the
 * premium trial offer (TrialPopupManager: the settings answer's, GET settings): its description
 * items are the benefits, its buttons that sell a store SKU the plans. A plan's period is the
 * store's (BillingRepository's SKU details); with no store reached it is OTHER.
 */
class PaywallRepository {

    /**
     * Description items without text are dropped, and without a popup the list is empty.
     */
    val benefits: List<SubscriptionBenefit>
        get() = TrialPopupManager.getTrialPopup()?.descriptionItems.orEmpty().mapNotNull { it.text?.let(::SubscriptionBenefit) }

    /**
     * Buttons without an Android SKU are skipped, and each read of this property queries the popup
     * and billing again.
     */
    val options: List<SubscriptionOption>
        get() = TrialPopupManager.getTrialPopup()?.buttons.orEmpty().mapNotNull { button ->
            val sku = button.purchase?.androidSku ?: return@mapNotNull null
            // Null when billing has no details for the SKU; fromString then picks the period from
            // that null.
            val period = BillingRepository.getSkuDetails(sku)?.subscriptionPeriod
            SubscriptionOption(sku, SubscriptionPeriod.Companion(null).fromString(period), button.title, button.subtitle)
        }
}
