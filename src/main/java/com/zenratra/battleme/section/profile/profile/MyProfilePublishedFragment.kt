/*
 * Shows a user's published profile as a pager of promo-track, battle and photo pages, with a
 * TabLayout driven by a ProfileViewPagerAdapter. onCreate reads the user id and starting section
 * from the arguments. onViewCreated builds the adapter and links the tabs to the pager.
 * populateTabs runs each time the page becomes visible: it hands the adapter its sections, gives
 * each tab a custom view and a section tag, and moves to the current section. A tab selection
 * reaches selectTab through that tag, and selectTab swaps the active-time trackers; currentSection
 * is the state shared by updateContent, populateTabs and selectTab.
 */
package com.zenratra.battleme.section.profile.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.users.profile.ProfileBasePageFragment
import com.zenratra.battleme.util.MediaPicker
import com.zenratra.battleme.v2.adapter.profile.ProfileViewPagerAdapter
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager
import unnamed.ActiveTimeTracker
import unnamed.AppSettings
import unnamed.Logger
import unnamed.TabTrackEvent
import unnamed.TimeTracker

class MyProfilePublishedFragment : BillingFragment() {

    /**
     * -1 means no id was supplied; onCreate replaces it with the ARG_USER_ID value.
     */
    private var userId: Int = -1

    /**
     * Computed once, at first read, and never recomputed when userId changes later, so the first
     * read must come after onCreate has set userId.
     */
    private val isOwnProfileLazy: Lazy<Boolean> = lazy { (userId == AppSettings.getMyUserUid()) }
    private val isOwnProfile: Boolean
        get() {
            return isOwnProfileLazy.value
        }
    private var profileActions: MediaPicker? = null

    // Current section (tab) that is opened
    private var currentSection: ProfileSection? = ProfileSection.PROMO_TRACKS
    /**
     * The list order fixes tab positions: PROMO_TRACKS is 0, BATTLES is 1 and PHOTOS is 2.
     * indexOfTab, selectTab and populateTabs all index by this order.
     */
    private val tabSections: ArrayList<ProfileSection> =
        arrayListOf(ProfileSection.PROMO_TRACKS, ProfileSection.BATTLES, ProfileSection.PHOTOS)

    override fun updateContent(args: Bundle?) {
        if (isOwnProfile) {
            // On the own profile, re-reads the current uid and pushes it into the existing
            // adapter.
            userId = AppSettings.getMyUserUid()
            (requireView().findViewById<CustomViewPager>(R.id.viewPagerProfile).adapter as? ProfileViewPagerAdapter)?.userId = userId
        }

        // The section comes from args when it holds a ProfileSection, otherwise from
        // currentSection; if both are null, nothing changes. For example, args holding BATTLES set
        // currentSection and jump to index 1 without animation.
        if (isAdded) {
            // Select new tab
            (args?.getSerializable(ARG_TAB_SECTION_TO_OPEN) as? ProfileSection
                ?: currentSection)?.let { section ->
                currentSection = section
                // Once a page has been shown, the matching page is reloaded and scrolled to the
                // top; nothing is reloaded if that page fragment does not exist yet.
                if (hasShownPage()) findPageFragment(section)?.reloadScrollToTop()
                view?.findViewById<CustomViewPager>(R.id.viewPagerProfile)?.setCurrentItem(indexOfTab(section), false)
            }
        }
    }

    override fun onPageVisible(isVisible: Boolean) {
        super.onPageVisible(isVisible)
        if (isVisible) populateTabs()
    }

    /**
     * Finds the child fragment whose profileSection matches, or returns null when it has not been
     * created.
     */
    private fun findPageFragment(section: ProfileSection): ProfileBasePageFragment? {
        return childFragmentManager.fragments.find {
            (it as? ProfileBasePageFragment)?.profileSection == section
        } as? ProfileBasePageFragment
    }

    /**
     * Returns -1 for a section that is not in tabSections, such as INVITES.
     */
    private fun indexOfTab(section: ProfileSection): Int {
        return tabSections.indexOf(section)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView nulls the picker, and a recreated view does not rerun onCreate, so the
        // picker is rebuilt here when it is missing.
        if (profileActions == null) profileActions = MediaPicker(this, null)
        setupTabs()
    }

    private fun setupTabs() {
        // The adapter gets the userId read in onCreate; its sections are assigned later, by
        // populateTabs.
        val profileViewPagerAdapter = ProfileViewPagerAdapter(childFragmentManager, userId)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerProfile).apply {
            adapter = profileViewPagerAdapter
        }

        requireView().findViewById<TabLayout>(R.id.tabLayoutProfile).apply {
            setupWithViewPager(requireView().findViewById(R.id.viewPagerProfile))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {}
                override fun onTabUnselected(p0: TabLayout.Tab?) {}
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    (p0?.tag as? ProfileSection)?.also {
                        selectTab(indexOfTab(it))
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result so the picker can handle the requests it started.
        profileActions?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            if (bundle.containsKey(ARG_TAB_SECTION_TO_OPEN)) {
                // A stored value that is not a ProfileSection falls back to PROMO_TRACKS.
                currentSection = (bundle.getSerializable(ARG_TAB_SECTION_TO_OPEN) as? ProfileSection
                    ?: ProfileSection.PROMO_TRACKS)
            }
            // A missing ARG_USER_ID leaves -1.
            userId = bundle.getInt(ARG_USER_ID, -1)
        }

        profileActions = MediaPicker(this, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_my_profile_published, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released together with the view; onViewCreated creates a new picker the next time the
        // view is built.
        profileActions?.release()
        profileActions = null
    }

    private fun selectTab(tabId: Int) {
        Logger.log("tabId=$tabId")
        tabSections[tabId].let { newTab ->
            val oldTab: ProfileSection? = currentSection
            // The previous timer stops only when the section really changes and a previous section
            // exists. For example, on the own profile, moving from PROMO_TRACKS to PHOTOS stops
            // "time.active.ownProfile.soloTab" and then starts "time.active.ownProfile.photosTab".
            if (newTab != oldTab && oldTab != null) {
                when (oldTab) {
                    ProfileSection.PROMO_TRACKS -> TimeTracker.stop(if (isOwnProfile) "time.active.ownProfile.soloTab" else "time.active.userProfile.soloTab")
                    ProfileSection.BATTLES -> TimeTracker.stop(if (isOwnProfile) "time.active.ownProfile.battlesTab" else "time.active.userProfile.battlesTab")
                    ProfileSection.INVITES -> TimeTracker.stop(if (isOwnProfile) "time.active.ownProfile.invitesTab" else "time.active.userProfile.invitesTab")
                    ProfileSection.PHOTOS -> TimeTracker.stop(if (isOwnProfile) "time.active.ownProfile.photosTab" else "time.active.userProfile.photosTab")
                    else -> {}
                }
            }
            // Updated before the start calls, so later reads see the new section. The start branch
            // also runs when the section is unchanged.
            this.currentSection = newTab
            when (newTab) {
                ProfileSection.PROMO_TRACKS -> {
                    trackTabOpened(TabTrackEvent.TAB_TRACKS)
                    TimeTracker.start(if (isOwnProfile) "time.active.ownProfile.soloTab" else "time.active.userProfile.soloTab", true)
                }
                ProfileSection.BATTLES -> {
                    trackTabOpened(TabTrackEvent.TAB_BATTLES)
                    TimeTracker.start(if (isOwnProfile) "time.active.ownProfile.battlesTab" else "time.active.userProfile.battlesTab", true)
                }
                ProfileSection.INVITES -> {
                    trackTabOpened(TabTrackEvent.TAB_INVITES)
                    TimeTracker.start(if (isOwnProfile) "time.active.ownProfile.invitesTab" else "time.active.userProfile.invitesTab", true)
                }
                ProfileSection.PHOTOS -> {
                    trackTabOpened(TabTrackEvent.TAB_PHOTOS)
                    TimeTracker.start(if (isOwnProfile) "time.active.ownProfile.photosTab" else "time.active.userProfile.photosTab", true)
                }
                else -> {}
            }
        }
    }

    private fun populateTabs() {
        val pager = requireView().findViewById<CustomViewPager>(R.id.viewPagerProfile)
        (pager.adapter as ProfileViewPagerAdapter).sections = tabSections

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayoutProfile)

        // Tab i gets tabSections[i], so tabCount must not exceed tabSections.size.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val section = tabSections[i]
            tab?.customView = layoutInflater.inflate(R.layout.layout_beats_sections_tab, null).apply {
                findViewById<TextView>(R.id.tvTitle).setText(section.titleResId)
            }
            tab?.tag = section
        }
        // A limit equal to the page count keeps all three pages alive, so findPageFragment can
        // reach any of them.
        pager.offscreenPageLimit = tabSections.size

        currentSection?.let {
            pager.setCurrentItem(indexOfTab(it))
        }
    }

    private fun trackTabOpened(tab: TabTrackEvent) {
        // Passes the own-profile flag so the tab event is recorded under the right profile type.
        ActiveTimeTracker.trackTab(isOwnProfile, tab)
    }

    companion object {
        private const val ARG_TAB_SECTION_TO_OPEN = "ARG_TAB_SECTION_TO_OPEN"
        private const val ARG_USER_ID = "ARG_USER_ID"

        fun newInstance(userId: Int, sectionToOpen: ProfileSection): MyProfilePublishedFragment {
            return MyProfilePublishedFragment().apply {
                // Only the three tab sections are accepted as the starting section; any other
                // value, INVITES for example, becomes PROMO_TRACKS, so the starting tab always has
                // a valid index.
                val allowedSection = if (sectionToOpen == ProfileSection.PROMO_TRACKS || sectionToOpen == ProfileSection.BATTLES || sectionToOpen == ProfileSection.PHOTOS) {
                    sectionToOpen
                } else {
                    ProfileSection.PROMO_TRACKS
                }
                arguments = Bundle().apply {
                    putInt(ARG_USER_ID, userId)
                    putSerializable(ARG_TAB_SECTION_TO_OPEN, allowedSection)
                }
            }
        }
    }
}
