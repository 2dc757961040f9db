/*
 * Supplies the pages of a view pager from the given tab list, one page per tab in list order, plus
 * a title for each. Each page is a newly built fragment that is given the same argument bundle.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenratra.battleme.R
import com.zenratra.battleme.section.studio.beat.BeatsFragment
import com.zenratra.battleme.section.studio.beat.beat.BeatsSectionsFragment
import com.zenratra.battleme.section.studio.beat.masterclass.MasterclassesFragment

/** Written for the recovered code, whose copy was lost: the tabs of the beat screen: beats and masterclasses. */
class BeatsPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabs: List<BeatsFragment.SectionTab>,
    private val args: Bundle?
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabs.size

    /**
     * tabs[position] decides the fragment kind, so the order of the list is the order of the
     * pages.
     */
    override fun getItem(position: Int): Fragment = when (tabs[position]) {
        BeatsFragment.SectionTab.BEATS -> BeatsSectionsFragment.newInstance(args)
        BeatsFragment.SectionTab.MASTERCLASSES -> MasterclassesFragment().apply { arguments = args }
    }

    /**
     * The title is looked up through ResourceHelper each time, from the string resource of the
     * tab's kind.
     */
    override fun getPageTitle(position: Int): CharSequence = ResourceHelper.getString(
        when (tabs[position]) {
            BeatsFragment.SectionTab.BEATS -> R.string.beats_section_beats
            BeatsFragment.SectionTab.MASTERCLASSES -> R.string.beats_section_masterclasses
        }
    )
}
