/*
 * Feeds a ViewPager one page per ProfileSection: getItem builds the page for sections[position]
 * and userId, getPageTitle resolves that section's title resource, and getItemPosition maps a live
 * page back to its section's new index, so a change to sections rebuilds only the pages that
 * vanished.
 */
package com.zenratra.battleme.v2.adapter.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenratra.battleme.fragment.users.profile.ProfileBasePageFragment
import com.zenratra.battleme.v2.model.profile.ProfileSection
import unnamed.ResourceHelper

/**
 * The tabs of a profile: one ProfileBasePageFragment per section, for the user [userId] (-1: the
 * signed-in user, once known). Setting [sections] rebuilds the tabs.
 */
class ProfileViewPagerAdapter(fragmentManager: FragmentManager, var userId: Int) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    var sections: List<ProfileSection> = emptyList()
        set(value) {
            if (field != value) {
                // Stores a copy, so later changes to the caller's list can't alter the tabs
                // without notifyDataSetChanged; an equal list skips the refresh.
                field = ArrayList(value)
                notifyDataSetChanged()
            }
        }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Fragment = ProfileBasePageFragment.FACTORY.create(sections[position], userId)

    override fun getPageTitle(position: Int): CharSequence? = ResourceHelper.getString(sections[position].titleResId)

    /** Pages of sections no longer shown are dropped; the others keep their place. */
    override fun getItemPosition(item: Any): Int {
        val section = (item as? ProfileBasePageFragment)?.profileSection ?: return POSITION_NONE
        val index = sections.indexOf(section)
        // E.g. sections [A, B, C] becoming [C, A]: A's page returns 1, and B's returns
        // POSITION_NONE and is destroyed.
        return if (index >= 0) index else POSITION_NONE
    }
}
