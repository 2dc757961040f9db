package com.zenratra.battleme.section.myactivity

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.users.profile.InvitesProfilePageFragment
import com.zenratra.battleme.section.myactivity.settings.PushSettingsActivity
import com.zenratra.battleme.util.notification.UserUpdatesHelper
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseTabFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.v2.ui.view.BadgedTabView
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager
import kotlinx.android.synthetic.main.my_activity_tabs_fragment.*
import unnamed.ActiveTimeTracker
import unnamed.MyActivityViewPagerAdapter

/**
 * Tab ids are 0 (activity) and 1 (invites), and they equal their page positions.
 */
class MyActivityFragment : BaseTabFragment() {

    private var selectedTab: Int = 0

    override fun onPageVisible(isVisibleToUser: Boolean) {
        super.onPageVisible(isVisibleToUser)
        ActiveTimeTracker.setActive("time.active.activity", true)
        if (isVisibleToUser) {
            // Posted so the tabs are rebuilt after the current call returns, and only when the
            // page is shown.
            viewPagerFeeds.post { refreshTabs() }
        }
    }

    override fun onPageHidden() {
        super.onPageHidden()
        ActiveTimeTracker.setActive("time.active.activity", false)
    }

    override fun updateContent(extras: Bundle?) {
        if (!isAdded) {
            return
        }
        // Only INVITES changes the tab. Any other section keeps the current selection.
        val sectionToOpen = extras?.getSerializable("ARG_TAB_SECTION_TO_OPEN") as? ProfileSection
        sectionToOpen?.let {
            if (it == ProfileSection.INVITES) {
                selectedTab = 1
            }
        }
        // Children and the pager exist only after the view is created, so extras are forwarded and
        // the page switched just from then on; before that, refreshTabs opens selectedTab when the
        // page is first shown.
        if (view != null) {
            findChildFragmentByTab(selectedTab)?.updateContent(extras)
            viewPagerFeeds.setCurrentItem(tabIds.indexOf(selectedTab), false)
        }
    }

    private fun createPageChangeListener() = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(i: Int) {
            super.onPageSelected(i)
            // Stored here so onSaveInstanceState keeps the page that was last reported.
            selectedTab = i
        }
    }

    /**
     * Matches the exact class of an attached child. Returns null for an unknown tab or before that
     * child exists.
     */
    private fun findChildFragmentByTab(tab: Int): BaseFragment? {
        val targetFragmentClass = when (tab) {
            0 -> ActivityFragment::class
            1 -> InvitesProfilePageFragment::class
            else -> null
        }
        targetFragmentClass?.let {
            childFragmentManager.fragments.forEach {
                if (it::class == targetFragmentClass) {
                    return it as BaseFragment
                }
            }
            return null
        } ?: return null
    }

    override fun getContentLayoutRes(): Int = R.layout.my_activity_tabs_fragment

    private var userUpdatesListener: BroadcastReceiver? = null
    /**
     * One instance for the fragment's life, because the same object is passed to viewPagerFeeds in
     * onViewCreated and onDestroyView.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener by lazy {
        createPageChangeListener()
    }

    override fun hasToolbar(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments. Without either, the tab stays 0.
        when {
            savedInstanceState?.containsKey(EXTRA_SELECTED_TAB_ID) == true -> {
                selectedTab = savedInstanceState.getInt(EXTRA_SELECTED_TAB_ID)
            }
            arguments?.containsKey(EXTRA_SELECTED_TAB_ID) == true -> {
                selectedTab = arguments?.getInt(EXTRA_SELECTED_TAB_ID) ?: 0
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPagerFeeds.removeOnPageChangeListener(pageChangeListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(EXTRA_SELECTED_TAB_ID, selectedTab)
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so badges update only while started.
        // The chat count is ignored.
        userUpdatesListener = UserUpdatesHelper.registerBroadcastForChanges { invitesCount, feedCount, chatsCount -> updateTabBadges(invitesCount, feedCount) }
    }

    override fun onStop() {
        super.onStop()
        UserUpdatesHelper.unregisterBroadcast(userUpdatesListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewPagerFeeds) {
            setAdapter(MyActivityViewPagerAdapter(childFragmentManager))
            addOnPageChangeListener(pageChangeListener)
        }
        ivSettings.setOnClickListener { BattleMeIntent.startIntent(requireContext(), PushSettingsActivity.companion.createIntent(requireContext())) }
    }

    private fun updateTabBadges(invitesCount: Int, feedCount: Int) {
        // Assumes the tab count never exceeds tabIds.size, since tabIds is indexed by tab
        // position.
        for (i in 0 until tabLayoutFeeds.tabCount) {
            val tab = tabLayoutFeeds.getTabAt(i)
            when (tabIds[i]) {
                0 -> {
                    val tabView = tab?.customView as? BadgedTabView
                    tabView?.setBadgeVisible(feedCount > 0)
                }
                1 -> {
                    val tabView = tab?.customView as? BadgedTabView
                    tabView?.setBadgeVisible(invitesCount > 0)
                }
            }
        }
    }

    private fun refreshTabs() {
        // Looked up through view so a run posted after the view is destroyed returns quietly.
        val currentViewPagerFeeds = view?.findViewById<CustomViewPager>(R.id.viewPagerFeeds)
                ?: return
        (currentViewPagerFeeds.adapter as MyActivityViewPagerAdapter).setTabIds(tabIds)

        currentViewPagerFeeds.currentItem = selectedTab
        // Keeps every page alive, so switching tabs never recreates a child.
        currentViewPagerFeeds.offscreenPageLimit = tabIds.size

        // This rebuilds the tabs, so the custom badge views must be set again on each refresh.
        tabLayoutFeeds.setupWithViewPager(viewPagerFeeds)

        for (index in 0 until tabLayoutFeeds.tabCount) {
            val tab = tabLayoutFeeds.getTabAt(index)
            val tabId = tabIds[index]
            // Without an activity the remaining tabs are left without a custom view.
            tab?.setCustomView(BadgedTabView(lifecycleActivity ?: return).apply {
                setTitleRes(if (tabId == 0) R.string.tab_activity_you else R.string.invites_tab)
                setBadgeVisible(tabId == 0 && UserUpdatesHelper.unreadFeedCount > 0 || tabId == 1 && UserUpdatesHelper.unreadInvitesCount > 0)
            })
        }

        pageChangeListener.onPageSelected(selectedTab)
    }

    companion object {
        private const val EXTRA_SELECTED_TAB_ID = "EXTRA_SELECTED_TAB_ID"

        private val tabIds by lazy { listOf(0, 1) }

        /**
         * Pass arguments from createArguments to pick the initial tab.
         */
        fun newInstance(extras: Bundle?): BaseFragment {
            return MyActivityFragment().apply {
                arguments = extras
            }
        }

        fun createArguments(selectedTabId: Int): Bundle {
            val extras = Bundle()
            extras.putInt(EXTRA_SELECTED_TAB_ID, selectedTabId)
            return extras
        }
    }
}
