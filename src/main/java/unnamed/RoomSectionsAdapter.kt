package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenratra.battleme.section.messenger.RoomsPageFragment
import com.zenratra.battleme.section.messenger.section.RoomSection

/** The pages of the chats screen, one RoomsPageFragment per section, in the order given. */
class RoomSectionsAdapter(fragmentManager: FragmentManager, private val sections: List<RoomSection>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = sections.size

    override fun getItem(position: Int): Fragment = RoomsPageFragment.newInstance(sections[position])

    override fun getPageTitle(position: Int): CharSequence = ResourceHelper.getString(sections[position].title)
}
