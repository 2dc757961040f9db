/*
 * Hosts PremiumPurchaseFragment as a second-level screen with no toolbar title. The IntentExtras
 * section is not put in the intent. createIntent stores it in PlaybackCoordinator.SessionStore,
 * and createFragment reads it back from there, so createIntent must run before this activity
 * builds its fragment.
 */
package com.zenratra.battleme.section.shop.premium

import android.content.Context
import android.content.Intent
import com.zenratra.battleme.section.onboarding.premium.PremiumPurchaseFragment
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseSecondLevelActivity
import unnamed.IntentExtras
import unnamed.PlaybackCoordinator

class OnboardingPremiumActivity : BaseSecondLevelActivity() {

    override fun createFragment(): BaseFragment {
        return PremiumPurchaseFragment.FACTORY.newInstance(false, PlaybackCoordinator.SessionStore.getSection<IntentExtras>(), true, false)
    }

    override fun getToolbarTitle(): String? {
        return null
    }

    companion object {
        fun createIntent(context: Context, section: IntentExtras) = Intent(context, OnboardingPremiumActivity::class.java)
                .also { PlaybackCoordinator.SessionStore.setSection(section) }
    }
}
