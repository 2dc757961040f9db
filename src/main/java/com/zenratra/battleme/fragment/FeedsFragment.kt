/*
 * Shows a tabbed feed pager whose set of tabs depends on a feature flag, the app rate score and
 * whether the user is authorized, and keeps the selected section across recreation under the
 * "EXTRA_SELECTED_SECTION" key. onCreate restores that section, onCreateView gets the view model
 * and observes the ongoing-event banner, and onViewCreated wires the adapter and the page
 * listener. Each time the tab becomes visible, the pages are rebuilt after a post and the view
 * model is refreshed. A judge farming widget is placed into the activity's feed toolbar, and its
 * polling follows page visibility.
 */
package com.zenratra.battleme.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.feed.FeedPageFragment
import com.zenratra.battleme.section.auth.AuthActivity
import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment
import com.zenratra.battleme.section.expert.session.ExpertSessionActivity
import com.zenratra.battleme.section.expert.view.JudgeToolbarFarmingView
import com.zenratra.battleme.util.SessionStatusHolder
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseTabFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.helper.OngoingEvent
import com.zenratra.battleme.v2.model.helper.OngoingEventKt.getBackgroundColorInt
import com.zenratra.battleme.v2.model.helper.OngoingEventKt.getTextColorInt
import com.zenratra.battleme.v2.model.news.FeedSection
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager
import kotlinx.android.synthetic.main.fragment_feeds.*
import unnamed.ActiveTimeTracker
import unnamed.AppSettings
import unnamed.DeepLinkOpener
import unnamed.ExpertSection
import unnamed.FeatureFlags
import unnamed.FeedViewPagerAdapter
import unnamed.FeedsViewModel
import unnamed.SessionLimits
import unnamed.TimeTrackSource

class FeedsFragment : BaseTabFragment() {

    private lateinit var viewModel: FeedsViewModel

    /**
     * updatePages mutates this list in place and hands it to the adapter, so pager positions index
     * into it; the listener and updateContent read it too.
     */
    private val sections = arrayListOf(FeedSection.HOT, FeedSection.GENERAL, FeedSection.VIDEO, FeedSection.MINE)

    /**
     * Lazy so the same instance is added in onViewCreated, removed in onDestroyView, and called
     * directly by updatePages.
     */
    private val pageListener: ViewPager.OnPageChangeListener by lazy { createPageChangeListener() }

    /**
     * Defaults to HOT; written by onCreate, updateContent and the page listener, and saved in
     * onSaveInstanceState.
     */
    private var selectedSection: FeedSection = FeedSection.HOT

    /** Farming widget placed into the activity's feed toolbar. */
    private var judgeToolbar: JudgeToolbarFarmingView? = null

    /**
     * A URL takes priority over a deep link; when both are null or empty, the click does nothing.
     */
    private fun openOngoingEventLink(event: OngoingEvent) {
        when {
            !event.url.isNullOrEmpty() -> BattleMeIntent.openUrl(getLifecycleActivity(), event.url)
            !event.deepLink.isNullOrEmpty() -> getLifecycleActivity()?.let { DeepLinkOpener.open(it, event.deepLink) }
        }
    }

    /**
     * Rebuilds the tabs only when a view exists. If the flag is on, or the rate score is above 0,
     * all four tabs are shown. Otherwise only HOT is shown, or HOT and MINE when authorized.
     * Example: selected VIDEO, score 0 and not authorized gives [HOT], indexOf returns -1, and
     * position falls back to 0.
     */
    private fun updatePages() {
        view?.findViewById<CustomViewPager>(R.id.viewPagerFeeds)?.let {
            sections.clear()
            if (FeatureFlags.isEnabled) {
                sections.addAll(arrayOf(FeedSection.HOT, FeedSection.GENERAL, FeedSection.VIDEO, FeedSection.MINE))
            } else {
                if (AppSettings.getAppRateScore() <= 0) {
                    if (!AppSettings.isAuthorized) {
                        sections.addAll(arrayOf(FeedSection.HOT))
                    } else {
                        sections.addAll(arrayOf(FeedSection.HOT, FeedSection.MINE))
                    }
                } else {
                    sections.addAll(arrayOf(FeedSection.HOT, FeedSection.GENERAL, FeedSection.VIDEO, FeedSection.MINE))
                }
            }
            var position = sections.indexOf(selectedSection)
            if (position < 0 || sections.size <= position) {
                position = 0
            }
            (it.adapter as FeedViewPagerAdapter).sections = sections
            it.currentItem = position
            // Keeps every section page alive, so switching tabs does not recreate them.
            it.offscreenPageLimit = sections.size
            // Calls the listener by hand so that selectedSection and the child pages resync even
            // when currentItem did not change; in the fallback example, selectedSection becomes
            // HOT.
            pageListener.onPageSelected(position)
        }
    }

    /**
     * A null or closed event hides the banner; otherwise its colors, text and click handlers are
     * bound before it is shown.
     */
    private fun showOngoingEvent(event: OngoingEvent?) {

        if (event == null || event.isClosed) {
            containerOngoingEvent.visibility = View.GONE
            return
        }

        containerOngoingEvent.setBackgroundColor(getBackgroundColorInt(event))

        containerOngoingEvent.setOnClickListener {
            openOngoingEventLink(event)
        }

        tvBannerText.setTextColor(getTextColorInt(event))
        tvBannerText.text = event.text

        // Hides the banner right away rather than waiting for the view model to emit again after
        // the dismiss.
        ivBannerClose.setOnClickListener {
            viewModel.dismiss(event)
            containerOngoingEvent.visibility = View.GONE
        }
        containerOngoingEvent.visibility = View.VISIBLE
    }

    /**
     * Stops widget polling and feed time tracking before the base class handles hiding.
     */
    override fun onPageHidden() {
        judgeToolbar?.stopPolling()
        ActiveTimeTracker.setTracking("time.active.feed", false)
        super.onPageHidden()
    }

    /**
     * Resumes widget polling on every call; the feed toolbar becomes the action bar only when
     * visible is true.
     */
    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)

        judgeToolbar?.pollSlots()

        val baseActivity = getLifecycleActivity() as? BaseActivity
        if (baseActivity != null) {
            if (visible) {
                baseActivity.setSupportActionBar(baseActivity.toolbarFeed)
                baseActivity.toolbarFeed.setContentInsetsAbsolute(0, 0)
                baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }

            judgeToolbar?.let { tb ->
                if (tb.parent == null) baseActivity.toolbarFeed.addView(tb)
                // Authorized users see their battle money count; others see
                // SessionLimits.FREE_DIAMONDS.
                tb.setDiamondsValue(if (AppSettings.isAuthorized) AppSettings.getBattleMoneyCount() else SessionLimits.FREE_DIAMONDS)
            }
        }

        ActiveTimeTracker.setTracking("time.active.feed", true)
        if (visible) {
            // Posting defers the rebuild until the pager has processed its pending work.
            viewPagerFeeds.post {
                updatePages()
            }

            viewModel.refresh()
        } else {
            val pageCount = viewPagerFeeds?.adapter?.count ?: 0
            // && binds before ||, so a rebuild happens when a trimmed pager of 2 or fewer pages
            // now has a positive rate score, or when a single page now has an authorized user. For
            // example, HOT alone after login becomes HOT and MINE.
            if (pageCount <= 2 && AppSettings.getAppRateScore() > 0 || pageCount == 1 && AppSettings.isAuthorized) {
                viewPagerFeeds.post {
                    updatePages()
                }
            }
        }
    }

    /**
     * A scroll-to-top request without a section targets the current section. Arguments reach the
     * matching page only once a page has been shown, and the pager then jumps without animation.
     */
    override fun updateContent(arguments: Bundle?) {
        if (!isAdded) return
        var section = arguments?.getSerializable("EXTRA_SELECTED_SECTION") as? FeedSection
        val scrollToTop = arguments?.getBoolean("EXTRA_SCROLL_TO_TOP", false)
        if (section == null && scrollToTop == true) {
            section = selectedSection
        }
        if (section != null) {
            selectedSection = section
            if (hasShownPage()) {
                findPageFragment(section)?.let { fragment ->
                    fragment.updateContent(arguments)
                    if (scrollToTop == true) {
                        appBarLayout.setExpanded(true, true)
                    }
                }
            }
            viewPagerFeeds?.setCurrentItem(sections.indexOf(section), false)
        }
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_feeds
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        toolbar.setTitle(R.string.tab_feeds)
    }

    /**
     * Every child fragment receives the result, including fragments that are not section pages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pass to children fragments
        childFragmentManager.fragments.forEach {
            it?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A fresh creation starts at HOT and then takes the section from the arguments. A recreation
     * uses the saved state instead, and with no arguments it keeps HOT.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            selectedSection = FeedSection.HOT
            val extras = arguments ?: return
            if (extras.containsKey("EXTRA_SELECTED_SECTION")) {
                selectedSection = extras.getSerializable("EXTRA_SELECTED_SECTION") as FeedSection
            }
        } else if (savedInstanceState.containsKey("EXTRA_SELECTED_SECTION")) {
            selectedSection = savedInstanceState.getSerializable("EXTRA_SELECTED_SECTION") as FeedSection
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // observeOngoingEvents runs after the base view is created; it is also where viewModel
        // gets assigned, which onPageVisible and the banner close button depend on.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        observeOngoingEvents()
        return view
    }

    /**
     * Removing the listener matters because the lazy listener outlives the view. The widget is
     * dropped so the next onViewCreated builds a fresh one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewPagerFeeds.removeOnPageChangeListener(pageListener)
        judgeToolbar?.stopPolling()
        judgeToolbar = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("EXTRA_SELECTED_SECTION", selectedSection)
    }

    /**
     * The adapter starts without sections; updatePages fills them when the page becomes visible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPagerFeeds.apply {
            adapter = FeedViewPagerAdapter(childFragmentManager)
            addOnPageChangeListener(pageListener)
        }
        tabLayoutFeeds.setupWithViewPager(viewPagerFeeds)

        // Initialize judge toolbar
        judgeToolbar = judgeToolbar ?: getLifecycleActivity()?.let { JudgeToolbarFarmingView(it) }
        judgeToolbar?.setOnClickListener { startExpertFlow() }
    }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener {
        return object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position maps through the sections list, so a trimmed list (for example HOT and
                // MINE) makes page 1 resolve to MINE.
                val newSection = sections[position]
                // Enum entries are singletons, so identity comparison detects a real section
                // change; children are notified only then, while the app bar expands on every
                // selection.
                val dirty = selectedSection !== newSection
                selectedSection = newSection
                appBarLayout.setExpanded(true, true)
                childFragmentManager.fragments.forEach {
                    if (it is FeedPageFragment && dirty) {
                        it.onSectionChanged(newSection)
                    }
                }
            }
        }
    }

    /**
     * Returns 0 whatever offsets are passed.
     */
    fun getDefaultOffset(currentOffset: Float, maxOffset: Float): Float {
        return 0f
    }

    /**
     * Returns the first child page showing the section, or null when that page has not been
     * created yet.
     */
    private fun findPageFragment(section: FeedSection): FeedPageFragment? {
        childFragmentManager.fragments.forEach {
            if (it is FeedPageFragment && section == it.section) {
                return it
            }
        }
        return null
    }

    private fun observeOngoingEvents() {
        viewModel = obtainViewModel(FeedsViewModel::class.java)
        // The observer is tied to the view lifecycle, so banner updates stop with onDestroyView.
        viewModel.ongoingEvents.observe(viewLifecycleOwner, Observer<OngoingEvent> {
            showOngoingEvent(it)
        })
    }

    /**
     * Unauthorized users are sent to the auth screen. Otherwise the time is tracked, and an active
     * session with remaining time above 0 opens the session screen. Every other case, including an
     * active session with 0 remaining, shows the timer dialog.
     */
    private fun startExpertFlow() {
        val activity = getLifecycleActivity() ?: return
        if (!AppSettings.isAuthorized) {
            BattleMeIntent.startIntent(activity, AuthActivity.Companion.createIntent(activity, null, null, null))
            return
        }
        ActiveTimeTracker.track(TimeTrackSource.FEED)
        val sessionStatus = SessionStatusHolder.getSessionStatus()
        if (sessionStatus == SessionStatusHolder.SessionStatus.SESSION_ACTIVE) {
            val remaining = SessionStatusHolder.getRemainingFor(SessionStatusHolder.SessionStatus.SESSION_ACTIVE)
            if (remaining != null && remaining > 0L) {
                BattleMeIntent.startIntent(activity, ExpertSessionActivity.newIntent(activity, ExpertSection.FEED_NAVBAR))
                return
            }
        }
        ExpertTimerFragment.showDialog(childFragmentManager, ExpertSection.FEED_NAVBAR)
    }

    companion object {
        fun newInstance(bundle: Bundle?): BaseFragment {
            return FeedsFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Uses the same key that onCreate and updateContent read the section from.
         */
        fun createArguments(feedSection: FeedSection): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_SELECTED_SECTION", feedSection)
            return bundle
        }
    }
}
