package com.zenratra.battleme.section.shop.premium

import android.content.Context
import android.content.Intent
import com.zenratra.battleme.section.onboarding.premium.BasePremiumPurchaseFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import unnamed.AnalyticsEvents
import unnamed.PremiumPurchaseTracker

class OnboardingPremiumActivity : BaseSecondLevelActivity() {

    override fun createFragment(): BaseFragment {
        // The false flag is passed unchanged to the purchase fragment.
        return BasePremiumPurchaseFragment.newInstance(false)
    }

    override fun getToolbarTitle(): String? {
        // A null title leaves the toolbar without text.
        return null
    }

    companion object {
        /**
         * The section is stored in the tracker as a side effect of building the intent, even if
         * the intent is never started.
         */
        fun createIntent(context: Context, section: AnalyticsEvents.Purchase.Premium.Section) = Intent(context, OnboardingPremiumActivity::class.java)
                .also { PremiumPurchaseTracker.setSection(section) }
    }
}
