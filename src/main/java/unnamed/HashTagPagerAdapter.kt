/*
 * Feeds one page fragment per HashTagSort to a pager, in list order, titled by each sort's string
 * resource.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenratra.battleme.section.discover.hashtag.HashTagPageFragment

/** The tabs of a hashtag's page, one per order ([sorts]); [refresh] rebuilds the pages. */
@Suppress("DEPRECATION")
class HashTagPagerAdapter(
    fragmentManager: FragmentManager,
    private val tagName: String?,
    private val sorts: List<HashTagSort>
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int = sorts.size

    /**
     * The page receives the sort's ordinal, not the sort itself, so the order of HashTagSort's
     * constants decides which sort a page uses.
     */
    override fun getItem(position: Int): Fragment = HashTagPageFragment.newInstance(tagName, sorts[position].ordinal)

    override fun getPageTitle(position: Int): CharSequence = ResourceHelper.getString(sorts[position].titleRes)

    fun refresh() = notifyDataSetChanged()

    /**
     * POSITION_NONE makes every existing page count as gone, so refresh recreates all pages rather
     * than keeping the old ones.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
