/*
 * Chooses the pages of a ViewPager from a list of tab ids. Each position maps to an id, and that
 * id picks both the fragment and the title.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.users.profile.ProfileBasePageFragment
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.section.myactivity.ActivityFragment

/**
 * The pages of My activity (MyActivityFragment): tab id 0 is the activity list, 1 the invites.
 * setTabIds sets which tabs show, in order.
 */
class MyActivityViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var tabIds: List<Int> = listOf(0, 1)

    fun setTabIds(tabIds: List<Int>) {
        // An equal list is ignored, so the pager does not rebuild its pages when nothing changed.
        if (this.tabIds == tabIds) return
        this.tabIds = tabIds
        notifyDataSetChanged()
    }

    override fun getCount() = tabIds.size

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
     * changed list of tabs shows fresh fragments.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * Any id other than 1 gives the activity list.
     */
    override fun getItem(position: Int): Fragment = when (tabIds[position]) {
        1 -> ProfileBasePageFragment.Factory().create(ProfileSection.INVITES, AppSettings.userId)
        else -> ActivityFragment.create()
    }

    override fun getPageTitle(position: Int): CharSequence = ResourceHelper.getString(
        if (tabIds[position] == 1) R.string.invites_tab else R.string.tab_activity_you
    )
}
