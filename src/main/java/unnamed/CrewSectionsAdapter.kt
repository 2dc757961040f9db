/*
 * Builds one pager page per crew section, in the order given to setSections. A members page gets
 * the crew's uid and role, and the other pages get only the uid. The crew is fixed at
 * construction, so a different crew needs a new adapter. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.zenratra.battleme.section.crew.section.CrewFeedPageFragment
import com.zenratra.battleme.section.crew.section.CrewMembersPageFragment
import com.zenratra.battleme.section.crew.section.CrewRequestsPageFragment
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.crew.CrewSection

/** The pages of a [crew]'s sections: its members, its join requests, its feed. */
@Suppress("DEPRECATION")
class CrewSectionsAdapter(fragmentManager: FragmentManager, private val crew: Crew) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var sections: List<CrewSection> = emptyList()

    fun setSections(sections: List<CrewSection>) {
        this.sections = sections
        // Together with POSITION_NONE from getItemPosition, this makes the pager drop and rebuild
        // every page, not only the changed ones.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Fragment = when (sections[position]) {
        // A crew with no role is shown to the members page as NOT_MEMBER.
        CrewSection.MEMBERS -> CrewMembersPageFragment.Companion().newInstance(crew.uid, crew.role ?: Crew.Role.NOT_MEMBER)
        CrewSection.REQUESTS -> CrewRequestsPageFragment.FACTORY.newInstanceWithUid(crew.uid)
        CrewSection.FEED -> CrewFeedPageFragment.Companion().newInstance(crew.uid)
    }

    /** Pages are made again when the sections change (a page no longer listed goes). */
    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE
}
