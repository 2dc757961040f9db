/*
 * Shows a user's published profile as a ViewPager of section pages linked to a TabLayout.
 * newInstance writes the user id and starting section into the arguments, and onCreate reads them
 * into userId and currentSection. onViewCreated builds the adapter and links the tabs. setupTabs
 * runs when the fragment becomes visible: it labels and tags each tab and moves the pager to
 * currentSection. Selecting a tab calls selectTab, which stops the analytics timer for the section
 * being left and starts one for the new section, while onOpen can jump to a section passed in a
 * bundle.
 */
package com.zenratra.battleme.presentation.feature.profile.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.domain.model.profile.ProfileSection
import com.zenratra.battleme.presentation.base.BillingFragment
import com.zenratra.battleme.presentation.feature.profile.profile.adapter.ProfileViewPagerAdapter
import com.zenratra.battleme.presentation.feature.users.profile.ProfileBasePageFragment
import kotlinx.android.synthetic.main.fragment_my_profile_published.*
import unnamed.ActivityResultHelper
import unnamed.Analytics
import unnamed.Logger
import unnamed.ProfileTab
import unnamed.TabTracker
import unnamed.UserProfileType

class MyProfilePublishedFragment : BillingFragment() {

    /**
     * Stays -1 when no arguments or no user id argument were supplied.
     */
    private var userId: Int = -1

    private var activityResultHelper: ActivityResultHelper? = null

    /**
     * Computed once on first read, so later changes to userId do not change it.
     */
    private val isOwnProfile by lazy { userId == UserProfileType.OWN.id }

    private var currentSection: ProfileSection? = ProfileSection.PROMO_TRACKS

    /**
     * The list order fixes tab positions, and tabIndex, setupTabs and selectTab all index into it.
     */
    private val tabSections: ArrayList<ProfileSection> =
        arrayListOf(ProfileSection.PROMO_TRACKS, ProfileSection.BATTLES, ProfileSection.PHOTOS)

    /**
     * Tabs are rebuilt each time the fragment becomes visible, so the view and adapter must
     * already exist by then.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            setupTabs()
        }
    }

    /**
     * Re-applies the own-profile id to the adapter, then, once the fragment is added, chooses the
     * bundle's section or the current one, notifies that page if active and jumps the pager to it.
     */
    override fun onOpen(bundle: Bundle?) {
        if (isOwnProfile) {
            userId = UserProfileType.OWN.id
            (viewPagerProfile?.adapter as? ProfileViewPagerAdapter)?.userId = userId
        }

        if (!isAdded) {
            return
        }

        // Uses the same key that newInstance writes, and falls back to the section already
        // remembered.
        val section = (bundle?.getSerializable("ARG_TAB_SECTION_TO_OPEN") as? ProfileSection) ?: currentSection

        if (section != null) {
            currentSection = section
            if (isActive()) {
                when (val fragment = findPageFragment(section)) {
                    is ProfileBasePageFragment -> fragment.onPageOpened()
                    else -> fragment?.onOpen(null)
                }
            }
            // Passing false moves the pager without the scroll animation.
            viewPagerProfile?.setCurrentItem(tabIndex(section), false)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the helper after the base class handles them.
        activityResultHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without the key, currentSection keeps its PROMO_TRACKS default, and a value that is
            // not a ProfileSection also falls back to PROMO_TRACKS.
            if (requireArguments().containsKey("ARG_TAB_SECTION_TO_OPEN")) {
                currentSection = requireArguments().getSerializable("ARG_TAB_SECTION_TO_OPEN") as? ProfileSection
                    ?: ProfileSection.PROMO_TRACKS
            }
            userId = requireArguments().getInt("ARG_USER_ID", -1)
        }
        activityResultHelper = ActivityResultHelper(this, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_my_profile_published, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper holds this fragment, so it is released with the view and recreated in
        // onViewCreated.
        activityResultHelper?.release()
        activityResultHelper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView nulls the helper, so it is rebuilt when a view is created again; on the
        // first pass the helper from onCreate is kept.
        if (activityResultHelper == null) {
            activityResultHelper = ActivityResultHelper(this, null)
        }

        setupViewPager()
    }

    private fun findPageFragment(section: ProfileSection): ProfileBasePageFragment? {
        // Returns null when the page for that section has not been created yet by the child
        // fragment manager.
        return childFragmentManager.fragments.firstOrNull { (it as? ProfileBasePageFragment)?.section == section } as? ProfileBasePageFragment
    }

    /**
     * For example, BATTLES gives 1, and SOLO_TRACKS, which has no tab, gives -1.
     */
    private fun tabIndex(section: ProfileSection?) = tabSections.indexOf(section)

    private fun setupViewPager() {

        viewPagerProfile.adapter = ProfileViewPagerAdapter(
            childFragmentManager,
            userId
        )

        tabLayoutProfile.setupWithViewPager(viewPagerProfile)

        // Tags are only set in setupTabs, so until then a selected tab has no section and is
        // ignored.
        tabLayoutProfile.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {

                val section = tab?.tag as? ProfileSection
                section?.run {
                    selectTab(tabIndex(section))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
        })
    }

    /**
     * position must be a valid index into tabSections, which holds because it comes from tabIndex
     * of a tag taken from that list.
     */
    private fun selectTab(position: Int) {
        Logger.debug("tabId=$position")
        val section = tabSections[position]

        when {
            // Reselecting the section already shown, or having no previous section, stops no
            // timer.
            section == currentSection || currentSection == null -> Unit
            else -> {
                // PROMO_TRACKS has no timer. For example, on the own profile, moving from
                // PROMO_TRACKS to BATTLES stops nothing and then starts
                // "time.active.ownProfile.battlesTab".
                when (currentSection) {
                    ProfileSection.BATTLES -> Analytics.stopTimeActive(if (isOwnProfile) "time.active.ownProfile.battlesTab" else "time.active.userProfile.battlesTab")
                    ProfileSection.SOLO_TRACKS -> Analytics.stopTimeActive(if (isOwnProfile) "time.active.ownProfile.soloTab" else "time.active.userProfile.soloTab")
                    ProfileSection.INVITES -> Analytics.stopTimeActive(if (isOwnProfile) "time.active.ownProfile.invitesTab" else "time.active.userProfile.invitesTab")
                    ProfileSection.PHOTOS -> Analytics.stopTimeActive(if (isOwnProfile) "time.active.ownProfile.photosTab" else "time.active.userProfile.photosTab")
                    else -> Unit
                }
            }
        }

        // Updated before the new timer starts, so the next switch stops the timer that was started
        // here.
        currentSection = section

        when (section) {
            ProfileSection.BATTLES -> {
                trackTab(ProfileTab.TAB_BATTLES)
                Analytics.startTimeActive(if (isOwnProfile) "time.active.ownProfile.battlesTab" else "time.active.userProfile.battlesTab", true)
            }
            ProfileSection.INVITES -> {
                trackTab(ProfileTab.TAB_INVITES)
                Analytics.startTimeActive(if (isOwnProfile) "time.active.ownProfile.invitesTab" else "time.active.userProfile.invitesTab", true)
            }
            ProfileSection.SOLO_TRACKS -> {
                trackTab(ProfileTab.TAB_TRACKS)
                Analytics.startTimeActive(if (isOwnProfile) "time.active.ownProfile.soloTab" else "time.active.userProfile.soloTab", true)
            }
            ProfileSection.PHOTOS -> {
                trackTab(ProfileTab.TAB_PHOTOS)
                Analytics.startTimeActive(if (isOwnProfile) "time.active.ownProfile.photosTab" else "time.active.userProfile.photosTab", true)
            }
            else -> Unit
        }
    }

    /**
     * Casts without a check, so it relies on setupViewPager having installed a
     * ProfileViewPagerAdapter.
     */
    private fun setupTabs() {
        (viewPagerProfile.adapter as ProfileViewPagerAdapter).setSections(tabSections)

        for (i in 0 until tabLayoutProfile.tabCount) {
            val tab = tabLayoutProfile.getTabAt(i)
            // Indexes tabSections by tab position, which assumes there are no more tabs than
            // sections.
            val section = tabSections[i]
            tab?.run {
                customView = layoutInflater.inflate(R.layout.layout_beats_sections_tab, null).apply {
                    findViewById<TextView>(R.id.tvTitle).setText(section.titleResId)
                }
            }
            tab?.tag = section
        }

        // Keeps every section page alive, so switching tabs does not recreate pages.
        viewPagerProfile.offscreenPageLimit = tabSections.size

        // Uses an animated move, unlike the jump in onOpen.
        currentSection?.run { viewPagerProfile.setCurrentItem(tabIndex(this)) }
    }

    private fun trackTab(tab: ProfileTab) {
        TabTracker.track(isOwnProfile, tab)
    }

    companion object {

        fun newInstance(userId: Int, sectionToOpen: ProfileSection) : MyProfilePublishedFragment {

            // Only sections that have a tab are accepted as the starting section. For example,
            // INVITES or SOLO_TRACKS becomes PROMO_TRACKS.
            val section = when(sectionToOpen) {
                ProfileSection.BATTLES, ProfileSection.PROMO_TRACKS, ProfileSection.PHOTOS -> sectionToOpen
                else -> ProfileSection.PROMO_TRACKS
            }

            return MyProfilePublishedFragment().apply {
                arguments = Bundle().apply {
                    putInt("ARG_USER_ID", userId)
                    putSerializable("ARG_TAB_SECTION_TO_OPEN", section)
                }
            }
        }
    }
}
