/*
 * Backs the feed tab's pager with one page fragment per section. Assigning sections triggers
 * notifyDataSetChanged. getItemPosition then tells the pager which existing fragments still belong
 * and at which index.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenratra.battleme.fragment.feed.FeedPageFragment
import com.zenratra.battleme.v2.model.news.FeedSection

/** The pages of the feed tab: one FeedPageFragment per section, titled by the section's name. */
@Suppress("DEPRECATION")
class FeedViewPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    var sections: List<FeedSection> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Fragment = FeedPageFragment.newInstance(sections[position])

    override fun getPageTitle(position: Int): CharSequence = ResourceHelper.getString(sections[position].readableResId)

    /** A page whose section is gone or moved is rebuilt; the others stay. */
    override fun getItemPosition(item: Any): Int {
        // Fragments that are not a FeedPageFragment, or carry no section, count as gone. If
        // sections [A, B] become [B], the A page gets POSITION_NONE and is destroyed, while B's
        // page moves to position 0.
        val section = (item as? FeedPageFragment)?.section ?: return POSITION_NONE
        val position = sections.indexOf(section)
        return if (position >= 0) position else POSITION_NONE
    }
}
