/*
 * Gives the ViewPager2 one page for each entry of items, in list order. Each page's fragment comes
 * from that entry's own createFragment.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenratra.battleme.section.discovery.search.SearchResultType

/** The result pages of the discovery search, one per tab type. */
class SearchPagerAdapter(val items: List<SearchResultType>, fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment = items[position].createFragment()
}
