/*
 * Supplies one fragment per TabSection by index and holds argument Bundles per section in
 * pendingArgs until getItem uses them. addItem merges Bundles for a section whose fragment is not
 * created yet. getItem removes the Bundle it uses, so each Bundle reaches exactly one new
 * fragment.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenratra.battleme.fragment.FeedsFragment
import com.zenratra.battleme.section.discovery.DiscoveryFragment
import com.zenratra.battleme.section.messenger.section.RoomsMainFragment
import com.zenratra.battleme.section.myactivity.MyActivityFragment
import com.zenratra.battleme.section.profile.profile.ProfileMyFragment
import com.zenratra.battleme.v2.base.DummyTabFragment
import com.zenratra.battleme.v2.model.TabSection

/**
 * The pages of the main screen's pager, one per tab section in the given order. Arguments handed
 * to [addItem] for a tab whose page does not exist yet are used when that page is created; those
 * handed on before it is created add up (the section a screen key asks for, then the tab's own scroll
 * to the top that selecting it asks for).
 */
@Suppress("DEPRECATION")
class MainTabsPagerAdapter(fragmentManager: FragmentManager, private val sections: Array<TabSection>) :
    FragmentPagerAdapter(fragmentManager) {

    private val pendingArgs = mutableMapOf<TabSection, Bundle?>()

    fun addItem(item: Pair<TabSection, Bundle?>) {
        val pending = pendingArgs[item.first]
        // Later keys win: pending {A=1} followed by {A=2, B=3} gives {A=2, B=3}. The merge works
        // on a copy, and a null new Bundle leaves the pending one as it is.
        pendingArgs[item.first] = if (pending == null) item.second else Bundle(pending).apply { item.second?.let { putAll(it) } }
    }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Fragment {
        val section = sections[position]
        // Removed rather than read, so a fragment created again later for the same section gets no
        // leftover arguments.
        val args = pendingArgs.remove(section)
        return when (section) {
            TabSection.FEED -> FeedsFragment.newInstance(args)
            TabSection.DISCOVER -> DiscoveryFragment().apply { arguments = args }
            TabSection.DUMMY -> DummyTabFragment()
            TabSection.MENTIONS -> MyActivityFragment.newInstance(args)
            TabSection.CHAT -> RoomsMainFragment()
            TabSection.PROFILE -> ProfileMyFragment.createFragment(args)
        }
    }
}
