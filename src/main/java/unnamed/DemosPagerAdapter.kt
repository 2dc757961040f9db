/*
 * Builds one fragment per page on demand: a page with a demo item shows that demo, and a page
 * without one shows the premium offer. FragmentPagerAdapter reuses the fragments it has already
 * added, so getItem is not called again for a page the manager still holds.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenratra.battleme.section.onboarding.premium.PremiumPurchaseFragment
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosPageFragment

/**
 * The pages of the onboarding demos: a demo page for each demo, and on the trial page the
 * premium offer of the onboarding (its own buy button hidden: the demos screen's action button
 * buys or starts the ad).
 */
@Suppress("DEPRECATION")
class DemosPagerAdapter(fragmentManager: FragmentManager, private val pages: List<OnboardingDemoPage>) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment {
        // A null demoItem marks the trial page.
        val demoItem = pages[position].demoItem
        return if (demoItem != null) {
            OnboardingDemosPageFragment.newInstance(demoItem)
        } else {
            PremiumPurchaseFragment.FACTORY.newInstance(true, IntentExtras.SPECIAL_OFFER, false, true)
        }
    }
}
