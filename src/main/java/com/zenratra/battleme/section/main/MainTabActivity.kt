/*
 * Hosts the app's main screen: a view pager of tab pages under a bottom tab bar, an "add" overlay
 * screen, badge counters and a set of start-up dialogs. Callers build a launch intent with
 * buildIntent. handleIntent2 reads its extras on a fresh create or in onNewIntent and routes them
 * through MainNavigator or selectTab, which moves the pager and passes arguments to the tab's
 * fragment. The companion's sections array ties each pager page and tab to a TabSection, and the
 * pager adapter, tab setup, badges and premium logic all share it. The add overlay's state comes
 * from the fragment back stack through onBackStackChanged, so setupViewPager must run before any
 * intent handling or state sync.
 */
package com.zenratra.battleme.section.main

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.career.CareerTaskCompletedFragment
import com.zenratra.battleme.section.dialog.premium.IntroductoryPremiumDialogFragment
import com.zenratra.battleme.section.expert.ExpertSessionService
import com.zenratra.battleme.section.expert.dialog.ExpertTimerFragment
import com.zenratra.battleme.section.expert.session.ExpertSessionActivity
import com.zenratra.battleme.section.feed.FeedPreviewActivity
import com.zenratra.battleme.section.myactivity.dailyreward.DailyRewardDialogFragment
import com.zenratra.battleme.util.notification.UserUpdatesHelper
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BaseFragment
import com.zenratra.battleme.v2.base.BaseTabFragment
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.DummyFinishActivity
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.TabSection
import com.zenratra.battleme.v2.model.content.UidContentType
import com.zenratra.battleme.v2.model.news.FeedSection
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.v2.model.rest.response.AssignInviteResponse
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetVersResponse
import com.zenratra.battleme.v2.model.shop.PurchaseDto
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.view.BadgedTabView
import com.mod.dlg
import kotlinx.android.synthetic.main.activity_main_tab.*
import kotlinx.coroutines.launch
import java.io.File
import unnamed.AddTabState
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppInfo
import unnamed.AppLog
import unnamed.AppSettings
import unnamed.AppTracker
import unnamed.AudioPlayer
import unnamed.DialogClickListener
import unnamed.Dialogs
import unnamed.ErrorHandler
import unnamed.EventTracker
import unnamed.ExpertSection as ExpertSessionSection
import unnamed.MainNavigator
import unnamed.MainScreenResources
import unnamed.MainTabsPagerAdapter
import unnamed.OnboardingManager
import unnamed.Preferences
import unnamed.Section as PremiumSource
import unnamed.PresetsManager
import unnamed.RecycledViewPoolProvider
import unnamed.RemoteSettings
import unnamed.SkuPurchase
import unnamed.StringUtils
import unnamed.Toaster
import unnamed.UiUtils
import unnamed.UserSession

class MainTabActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener, RecycledViewPoolProvider {

    /**
     * Given to child lists through getRecycledViewPool so they can share view holders, and cleared
     * in onDestroy.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Registered in onCreate for the auth-completed local broadcast and unregistered in onDestroy.
     * It refreshes the tabs because the mentions tab's icon and touch behaviour depend on whether
     * the user is authorized.
     */
    private val authCompletedReceiver: BroadcastReceiver
            by lazy {
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        refreshCurrentTab()
                    }
                }
            }

    /**
     * Handle returned by UserUpdatesHelper.subscribe in onStart and passed back to unsubscribe in
     * onStop, so badge updates only arrive while the screen is started.
     */
    private var updatesSubscription: BroadcastReceiver? = null

    // set by the first back press on the root screen, the second one exits
    private var exitPending = false

    /**
     * Always opens the profile's invites section first, then goes on only for a non-empty uid
     * whose content type is INVITE. While the assign request runs, the progress overlay is shown,
     * and onFinished hides it whether the request succeeded or not.
     */
    private fun assignInvite(uid: String?) {
        MainNavigator.openProfile(this@MainTabActivity, ProfileSection.INVITES)
        if (uid == null || uid.isEmpty()) return
        val contentType = UidContentType.getContentTypeFromUid(uid)
        if (contentType != UidContentType.INVITE) return
        // Called with no texts, so only the overlay is shown and both text lines stay hidden.
        onTextsChanged()
        WebApiManager.getWebApi().assignToInvite(uid).enqueue(object : ApiCallback<AssignInviteResponse>() {
            override fun onFinished(isSuccessful: Boolean) {
                onLoadingHidden()
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                ErrorHandler.handle(errorResponse)
            }

            override fun onSuccess(assignInviteResponse: AssignInviteResponse?, response: ApiResponse<AssignInviteResponse>) {
                // The cases are checked in order. A non-empty itemUid means the invite became a
                // battle, and the user is offered to open it. If the current user is user1 or
                // user2, it was assigned to them. Otherwise, with both users present, the message
                // names user2. If no case matches, nothing is shown.
                if (assignInviteResponse != null && assignInviteResponse.itemUid?.isNotEmpty() == true) {
                    Dialogs.showTwoOptionsDialog(this@MainTabActivity, R.string.invite_assigned_to_other_became_battle, R.string.listen_track_or_battle, R.string.cancel, 0, object : DialogClickListener() {
                        override fun onPositiveClicked(isPositive: Boolean) {
                            BattleMeIntent.start(this@MainTabActivity, FeedPreviewActivity.createIntent(this@MainTabActivity, assignInviteResponse.itemUid))
                        }
                    })
                } else if (assignInviteResponse?.user1 != null && assignInviteResponse.user2 != null && (assignInviteResponse.user1.userId == UserSession.userId || assignInviteResponse.user2.userId == UserSession.userId)) {
                    Dialogs.showMessage(this@MainTabActivity, R.string.invite_assigned_to_me, android.R.string.ok, null)
                } else if (assignInviteResponse?.user1 != null && assignInviteResponse.user2 != null) {
                    Dialogs.showTextMessage(this@MainTabActivity, StringUtils.format(R.string.invite_assigned_to_other, assignInviteResponse.user2.displayName), android.R.string.ok, null)
                }
            }
        })
    }

    /**
     * Reads the extras that buildIntent writes. A just-completed onboarding task shows the
     * completion fragment, except for RECORD_TRACK. The screen key then picks the destination, and
     * a null or unknown key falls through to openMain with the same params.
     */
    private fun handleIntent2(intent: Intent) {
        val screenKey = intent.getStringExtra("screen_key")
        val screenParams = intent.getBundleExtra("EXTRA_SCREEN_PARAMS")
        AppLog.debug("onNewIntent screen= $screenKey")
        val onboardingJustCompletedTask = intent.getParcelableExtra<Parcelable>("ARG_ONBOARDING_TASK_JUST_COMPLETED")
        // A parcelable that is not an Onboarding.Task becomes null here and is ignored.
        val ot = onboardingJustCompletedTask as? Onboarding.Task
        ot?.also { onboardingTask ->
            if (onboardingTask != Onboarding.Task.RECORD_TRACK) {
                CareerTaskCompletedFragment.show(supportFragmentManager, onboardingTask)
            }
        }

        // The dialog is deferred until the activity is resumed, because this method also runs from
        // onCreate, before any fragment transaction is allowed to show.
        if (screenParams?.getBoolean("ARG_OPEN_DAILY_REWARD", false) == true) {
            startDailyRewardDelayed()
        }

        when (screenKey) {
            "chats_screen_key" -> {
                MainNavigator.openChats(this@MainTabActivity)
            }
            "mentions_screen_key" -> {
                MainNavigator.openMentions(this@MainTabActivity)
            }
            "profile_screen_battles_key" -> {
                MainNavigator.openProfile(this@MainTabActivity, ProfileSection.BATTLES)
            }
            "profile_screen_photos_key" -> {
                MainNavigator.openProfile(this@MainTabActivity, ProfileSection.PHOTOS)
            }
            "hot_feed_key", "feed_key" -> {
                MainNavigator.openFeed(this@MainTabActivity, FeedSection.HOT)
                // After the hot feed opens, an optional section name also shows the expert timer
                // dialog. A name that fromName cannot resolve is skipped.
                screenParams?.getString("ARG_OPEN_EXPERT_TICKET_DIALOG_SECTION_NAME")?.let { expertTicketDialogSectionName ->
                    val section = ExpertSessionSection.fromName(expertTicketDialogSectionName)
                    if (section != null) {
                        ExpertTimerFragment.showDialog(supportFragmentManager, section)
                    }
                }
            }
            "drafts_screen_key" -> {
                // The smooth-scroll flag defaults to false when params or the key are missing.
                MainNavigator.openProfile(this@MainTabActivity, ProfileSection.DRAFTS, screenParams?.getBoolean("ARG_SMOOTH_SCROLL_TO_CONTENT", false) == true)
            }
            "profile_key" -> {
                MainNavigator.openProfile(this@MainTabActivity, ProfileSection.PROMO_TRACKS)
            }
            "profile_screen_invites_key" -> {
                assignInvite(screenParams?.getString("ARG_FEED_UID", null))
            }
            "my_feed_key" -> {
                MainNavigator.openFeed(this@MainTabActivity, FeedSection.MINE)
            }
            "purchase_deeplink_screen_key" -> {
                // The purchase starts only when both the DTO and its androidSku are present, and
                // it is deferred until resume, like the daily reward.
                val purchasable = screenParams?.getParcelable<PurchaseDto>("ARG_PURCHASE")
                val androidSku = purchasable?.androidSku
                if (androidSku != null) {
                    startPurchaseDelayed(androidSku)
                }
            }
            "discover_key" -> {
                MainNavigator.openDiscover(this, screenParams)
            }
            else -> {
                MainNavigator.openMain(this, screenParams)
            }
        }
    }

    /**
     * Tabs are identified by the TabSection tag set in setupTabIcons, and tabs without a
     * BadgedTabView custom view are skipped. The profile badge swaps meaning with the chat
     * setting. For example, with chat enabled and counts invites 0, feed 3, messages 0, the chat
     * badge is hidden and the profile badge is shown. With chat disabled, the profile badge would
     * follow messages instead.
     */
    private fun updateTabBadges(invitesCount: Int, feedCount: Int, messagesCount: Int) {
        for (i in 0 until tabLayoutMain.tabCount) {
            val tab = tabLayoutMain.getTabAt(i) ?: continue
            when (tab.tag) {
                TabSection.MENTIONS -> {
                    val customView: BadgedTabView = tab.customView as? BadgedTabView ?: continue
                    customView.setBadgeVisible(invitesCount > 0 || feedCount > 0)
                }
                TabSection.CHAT -> {
                    val customView: BadgedTabView = tab.customView as? BadgedTabView ?: continue
                    customView.setBadgeVisible(messagesCount > 0)
                }
                TabSection.PROFILE -> {
                    if (RemoteSettings.isChatEnabled()) {
                        val customView: BadgedTabView = tab.customView as? BadgedTabView ?: continue
                        customView.setBadgeVisible(invitesCount > 0 || feedCount > 0)
                    } else {
                        val customView: BadgedTabView = tab.customView as? BadgedTabView ?: continue
                        customView.setBadgeVisible(messagesCount > 0)
                    }
                }
            }
        }
    }

    /**
     * Keeps every page alive, since the offscreen limit equals the page count (five). Tab
     * fragments therefore stay in the fragment manager where findTabFragment searches for them.
     */
    private fun setupViewPager() {
        val sections = sections
        viewPagerContent.adapter = MainTabsPagerAdapter(supportFragmentManager, sections)
        viewPagerContent.offscreenPageLimit = sections.size
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom icon views have to
        // be applied after it.
        tabLayoutMain.setupWithViewPager(viewPagerContent)
        setupTabIcons()
        tabLayoutMain.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                notifyTab(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                notifyTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit

            // Both selection and unselection are tracked. A selection also goes through selectTab
            // with a scroll-to-top flag, so an already existing tab fragment receives
            // updateContent.
            private fun notifyTab(tab: TabLayout.Tab?, selected: Boolean) {
                val section = tab?.tag as? TabSection
                EventTracker.onTabSelected(section)
                if (selected && section != null) {
                    selectTab(section, Bundle().apply { putBoolean("EXTRA_SCROLL_TO_TOP", true) })
                }
            }
        })
    }

    /**
     * Tab i is paired with sections[i]. Unauthorized users see the playlists icon on the mentions
     * tab, plus a touch hook. The tag set here is what updateTabBadges, notifyTab and the pager
     * read back. The method runs again from refreshCurrentTab after auth changes.
     */
    private fun setupTabIcons() {
        for (i in 0 until tabLayoutMain.tabCount) {
            val tab = tabLayoutMain.getTabAt(i)
            val section = sections[i]
            tab?.apply {
                val tabView = BadgedTabView(this@MainTabActivity).also {
                    it.setIconRes(if (section != TabSection.MENTIONS) {
                        section.tabIconDrawable
                    } else {
                        if (UserSession.isAuthorized) section.tabIconDrawable else R.drawable.btn_tab_playlists
                    })
                }
                customView = tabView
                if (section == TabSection.MENTIONS && !UserSession.isAuthorized) {
                    // The hook reacts only to ACTION_DOWN and returns false, so the tab still gets
                    // the touch and selects normally. When allowed, it also starts an expert
                    // session for request code 22, which onActivityResult answers by selecting
                    // MENTIONS.
                    tabView.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
                        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                            if (!UserSession.isAuthorized && !RemoteSettings.isExpertSessionDisabled() && ExpertSessionActivity.hasRoom()) {
                                val intent = ExpertSessionActivity.newIntent(this@MainTabActivity, ExpertSessionSection.MENTIONS_FIRST_TIME, true)
                                BattleMeIntent.startForResult(this@MainTabActivity, null, intent, 22)
                            }
                        }
                        return@OnTouchListener false
                    })
                }
            }
            tab?.tag = section

            // The DUMMY slot's view in the tab strip, the first child of the TabLayout, gets a
            // fixed width, no weight share and no click handling, so tapping there does not select
            // that tab.
            if (section == TabSection.DUMMY) {
                (tabLayoutMain.getChildAt(0) as? LinearLayout)
                        ?.getChildAt(i)
                        ?.let {
                            it.layoutParams.width = UiUtils.getDimension(R.dimen.navigation_bottom_btn_add_width)
                            val params = it.layoutParams as LinearLayout.LayoutParams
                            params.weight = 0f
                            it.isClickable = false
                            it.requestLayout()
                        }
            }
        }
    }

    /**
     * The view's selected state decides whether to open or close. Opening adds AddFragment under
     * the tag "addFragment" on the back stack, and closing pops it. Either way, onBackStackChanged
     * then resyncs ivTabAdd and the container from whether that tag is present.
     */
    private fun toggleAddScreen(view: View) {
        if (!view.isSelected) {
            EventTracker.onTabSelected(TabSection.DUMMY)
            ivTabAdd.isSelected = true
            containerAddScreen.visibility = View.VISIBLE
            supportFragmentManager.beginTransaction().also {
                it.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                it.add(R.id.containerAddScreen, AddFragment(), "addFragment")
                // Being on the back stack lets the back button and popFragmentSafely remove the
                // overlay through the same path.
                it.addToBackStack(null)
                it.commit()
            }
        } else {
            popFragmentSafely()
        }
    }

    /**
     * Returns false when the activity is finishing or destroyed, or when popBackStackImmediate
     * throws IllegalStateException, which FragmentManager does once state has been saved.
     * Otherwise it returns true, even if the stack was empty.
     */
    fun popFragmentSafely(): Boolean {
        return if (isFinishing || isDestroyed) {
            return false
        } else {
            try {
                supportFragmentManager.popBackStackImmediate()
                true
            } catch (e: IllegalStateException) {
                false
            }
        }
    }

    private fun refreshCurrentTab() {
        // Page 2 is the DUMMY slot in sections. When AddTabState has no items, the pager falls
        // back to page 0, FEED, before the adapter reloads.
        if (viewPagerContent != null && viewPagerContent.currentItem == 2 && AddTabState.getItemCount() == 0) {
            viewPagerContent.currentItem = 0
        }
        viewPagerContent.adapter?.notifyDataSetChanged()
        setupTabIcons()
    }

    /**
     * Does nothing while finishing or destroyed, or for a tab not in sections; for example,
     * MENTIONS is absent when chat is enabled. An existing fragment gets the args directly,
     * otherwise the tab-and-args pair goes to the adapter. For example, selectTab(PROFILE) ends on
     * page 4.
     */
    fun selectTab(tab: TabSection, args: Bundle? = null) {
        if (isFinishing || isDestroyed) return
        if (sections.contains(tab)) {
            val fragment: BaseFragment? = findTabFragment(tab)
            if (fragment == null) {
                val pagerAdapter = viewPagerContent?.adapter as? MainTabsPagerAdapter
                pagerAdapter?.addItem(tab to args)
            } else {
                fragment.updateContent(args)
            }
            viewPagerContent.currentItem = sections.indexOf(tab)
        }
    }

    /**
     * Request 22 selects MENTIONS whatever the result code. For request 23, an authorized user
     * gets this screen relaunched with the hot feed key, carrying the expert section name, which
     * handleIntent2 turns into the timer dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            22 -> {
                selectTab(TabSection.MENTIONS)
            }
            23 -> {
                if (UserSession.isAuthorized) {
                    val bundle: Bundle = bundleOf("ARG_OPEN_EXPERT_TICKET_DIALOG_SECTION_NAME" to data?.getStringExtra(
                            "ARG_OPEN_EXPERT_TICKET_DIALOG_SECTION_NAME"))
                    val intent: Intent = buildIntent(this, screenKey = "hot_feed_key", screenParams = bundle)
                    BattleMeIntent.start(this, intent)
                }
            }
        }
    }

    /**
     * A non-empty back stack pops normally and clears the pending exit. On the root, the first
     * press only warns and sets the flag, and the second stops audio, the media panel and the
     * expert session before finishing. onStop also clears the flag, so leaving the screen restarts
     * the two-press sequence.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            exitPending = false
        } else if (!exitPending) {
            exitPending = true
            Toaster.show(R.string.activity_main_back_pressed_message)
        } else {
            AudioPlayer.getInstance().stop()
            viewMediaPlayer?.release()
            ExpertSessionService.stopSession(true)
            super.onBackPressed()
            startActivity(Intent(this@MainTabActivity, DummyFinishActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dlg.Show(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tab)
        setupViewPager()

        // Read before PresetsManager.sync() runs, so the value reflects the stored settings as
        // they were at creation.
        val presetChanged = PresetsManager.getSettings().wasPresetChanged
        PresetsManager.sync()
        AppTracker.onMainScreenCreated()
        if (!AppSettings.checkPurchases()) {
            AppSettings.restorePurchases()
        }

        UserSession.setNewSession(false)
        ivTabAdd.setOnClickListener { toggleAddScreen(it) }

        supportFragmentManager.addOnBackStackChangedListener(this)

        // On a fresh start the launch intent is routed. After a restore, only the add overlay
        // state is synced, because the restored back stack may still hold the add fragment.
        if (savedInstanceState == null) {
            handleIntent2(intent)
        } else {
            syncTabSelectionState()
        }

        // mkdirs leaves existing folders alone, so this is harmless on every start.
        File(AppInfo.TRACKS_DIR).mkdirs()
        File(AppInfo.BEATS_DIR).mkdirs()
        File(AppInfo.TEMP_DIR).mkdirs()

        viewMediaPlayer.showPanel()

        checkAppVersion()
        showPrivacyDialogIfNeeded()
        if (presetChanged) {
            // Posted so the dialog shows after the first layout pass instead of during onCreate.
            containerRoot.post {
                showPresetChangedDialog()
            }
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(authCompletedReceiver, IntentFilter("ACTION_BROADCAST_AUTH_COMPLETED"))

        // Only on a fresh start: any running expert session is stopped, onboarding tasks are
        // refreshed, and the first-shown event is tracked with the remote screen variant.
        if (savedInstanceState == null) {
            ExpertSessionService.stopSession(true)
            OnboardingManager.refreshTasks()
            AppTracker.onMainScreenFirstShown(RemoteSettings.getMainScreenVariant())
        }

        val padding = UiUtils.getDimension(R.dimen.margin_medium)
        tvConnectionLost.setPadding(padding, padding, padding, padding)
    }

    /**
     * Undoes what onCreate set up: it removes the back stack listener and receiver, and frees the
     * media panel, the screen resources, Glide's memory cache and the shared view pool.
     */
    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(this)
        MainScreenResources.release()
        viewMediaPlayer?.release()
        Glide.get(this).clearMemory()
        recycledViewPool.clear()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authCompletedReceiver)
    }

    /**
     * Hides the progress overlay and its center text. The work runs at once on the main thread, or
     * is posted with runOnUiThread from other threads, such as network callbacks. It is skipped
     * while finishing or destroyed.
     */
    override fun onLoadingHidden() {
        if (!isFinishing && !isDestroyed) {
            val runnableSetVisibility: Runnable = Runnable {
                includedProgressMain?.apply {
                    visibility = View.GONE
                    findViewById<TextView?>(R.id.tvProgressTextCenter)?.visibility = View.GONE
                }
            }

            if (UiUtils.isMainThread()) {
                runnableSetVisibility.run()
            } else {
                runOnUiThread(runnableSetVisibility)
            }
        }
    }

    /**
     * Shows the progress overlay. texts[0] fills the center line and texts[1] the bottom line, and
     * further texts are ignored. For example, ("Saving") shows the center line and hides the
     * bottom line, while no texts hides both and leaves only the overlay.
     */
    override fun onTextsChanged(vararg texts: String) {
        if (isFinishing || isDestroyed) return
        val runnable: Runnable = Runnable {
            includedProgressMain?.apply {
                visibility = View.VISIBLE
                if (texts.isEmpty()) {
                    findViewById<TextView?>(R.id.tvProgressTextCenter)?.visibility = View.GONE
                    findViewById<TextView?>(R.id.tvProgressTextBottom)?.visibility = View.GONE
                } else {
                    findViewById<TextView?>(R.id.tvProgressTextCenter)?.apply {
                        visibility = View.VISIBLE
                        text = texts[0]
                    }
                    (texts.getOrNull(1))?.also { secondStringElement ->
                        findViewById<TextView?>(R.id.tvProgressTextBottom)?.apply {
                            visibility = View.VISIBLE
                            text = secondStringElement
                        }
                    } ?: findViewById<TextView?>(R.id.tvProgressTextBottom)?.apply {
                        visibility = View.GONE
                    }
                }
            }
        }

        if (UiUtils.isMainThread()) {
            runnable.run()
        } else {
            runOnUiThread(runnable)
        }
    }

    /**
     * Routes each new intent the same way as a fresh launch.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            handleIntent2(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        // Cached counts are applied at once, and refresh() then fetches new ones, which arrive
        // through the subscription made in onStart.
        updateTabBadges(UserUpdatesHelper.getInvitesCount(), UserUpdatesHelper.getFeedCount(), UserUpdatesHelper.getMessagesCount())
        UserUpdatesHelper.refresh()

        // The flag is cleared before showing, so one preset change shows this dialog at most once
        // from here.
        if (PresetsManager.getSettings().wasPresetChanged) {
            PresetsManager.getSettings().wasPresetChanged = false
            showPresetChangedDialog()
        }

        showPremiumDialogIfNeeded()
    }

    /**
     * Paired with onStop: the badge subscription lives only between start and stop.
     */
    override fun onStart() {
        super.onStart()
        ExpertSessionService.startSessionIfNeeded()
        updatesSubscription = UserUpdatesHelper.subscribe { invitesCount, feedCount, messagesCount ->
            updateTabBadges(invitesCount, feedCount, messagesCount)
        }
    }

    override fun onStop() {
        super.onStop()
        exitPending = false
        UserUpdatesHelper.unsubscribe(updatesSubscription)
    }

    override fun onBackStackChanged() {
        syncTabSelectionState()
    }

    /**
     * The add overlay's state is derived only from whether the tagged fragment exists. INVISIBLE,
     * rather than GONE, keeps the container's layout space when it is hidden.
     */
    private fun syncTabSelectionState() {
        ivTabAdd.isSelected = supportFragmentManager.findFragmentByTag("addFragment") != null
        containerAddScreen.visibility = if (ivTabAdd.isSelected) View.VISIBLE else View.INVISIBLE
    }

    override fun getRecycledViewPool(): RecyclerView.RecycledViewPool = recycledViewPool

    private fun showPrivacyDialogIfNeeded() {
        if (AppSettings.isPrivacyUpdated()) {
            // Re-checks the activity state inside the posted block, since the activity may finish
            // before the post runs.
            containerRoot.post {
                if (isFinishing || isDestroyed) return@post

                val body: Spanned = StringUtils.getSpanned(R.string.dialog_updated_privacy_body_template, 2, 1)
                Dialogs.showTitledDialog(
                    this,
                    StringUtils.getString(R.string.dialog_updated_privacy_title),
                    body,
                    android.R.string.ok,
                    0,
                    0,
                    object : DialogClickListener() {
                        override fun onPositiveClicked(isPositive: Boolean) {
                            acceptPrivacy()
                        }

                        override fun onCanceled() {
                            acceptPrivacy()
                        }

                        // Confirming and cancelling both accept. The local flag is cleared before
                        // the request, and both callbacks ignore the result, so a failed request
                        // does not bring the dialog back.
                        fun acceptPrivacy() {
                            AppSettings.setPrivacyUpdated(false)
                            WebApiManager.getWebApi().privacyPostAgree().enqueue(object : ApiCallback<Void>() {
                                override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                                }

                                override fun onSuccess(data: Void?, response: ApiResponse<Void>) {
                                }
                            })
                        }
                    },
                    false
                )
            }
        }
    }

    private fun showPresetChangedDialog() {
        // Only records the yes or no answer, with no other effect.
        Dialogs.showYesNoDialog(this, R.string.dialog_preset_changed_helped_body, R.string.yes_button, R.string.no_button, object : DialogClickListener() {
            override fun onNegativeClicked(isNegative: Boolean) {
                EventTracker.onPresetChangedAnswered(false)
            }

            override fun onPositiveClicked(isPositive: Boolean) {
                EventTracker.onPresetChangedAnswered(true)
            }
        }, false)
    }

    /**
     * The pending flag is consumed before the premium and auth checks, so this is tried once per
     * pending flag even when the user is premium or signed out. The premium source comes from the
     * current page, and an out-of-range index falls back to FEED.
     */
    private fun showPremiumDialogIfNeeded() {
        val introductoryDialogAllowed: Boolean = AppSettings.isIntroductoryPremiumPending()
        if (!introductoryDialogAllowed) return
        AppSettings.setIntroductoryPremiumPending(false)
        if (AppSettings.isPremium() || !UserSession.isAuthorized) return

        val tabSection: TabSection = sections.getOrNull(viewPagerContent.currentItem) ?: TabSection.FEED
        val dq: PremiumSource = when (tabSection) {
            TabSection.FEED -> PremiumSource.FEED
            TabSection.DISCOVER -> PremiumSource.DISCOVERY
            TabSection.DUMMY -> PremiumSource.BEATLIST
            TabSection.MENTIONS -> {
                if (UserSession.isAuthorized) {
                    PremiumSource.MENTIONS
                } else {
                    PremiumSource.PLAYLISTS_MENTIONS
                }
            }
            TabSection.PROFILE -> PremiumSource.PROFILE
            TabSection.CHAT -> PremiumSource.CHAT
        }

        IntroductoryPremiumDialogFragment.companion.showIfNeed(supportFragmentManager, dq)
    }

    private fun showUpdateDialog() {
        // Confirming opens the store app with the market scheme. If no app handles it,
        // ActivityNotFoundException leads to the same store page opened in a browser.
        Dialogs.showConfirmation(this, R.string.update_vers, android.R.string.yes, android.R.string.no, object : DialogClickListener() {
            override fun onNegativeClicked(isNegative: Boolean) {
                EventTracker.onUpdateDialogAnswered(false)
            }

            override fun onPositiveClicked(isPositive: Boolean) {
                EventTracker.onUpdateDialogAnswered(true)
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenratra.battleme")))
                } catch (anfe: ActivityNotFoundException) {
                    BattleMeIntent.start(this@MainTabActivity, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenratra.battleme")))
                }
            }
        })
    }

    private fun startDailyRewardDelayed() {
        // whenResumed suspends the block until the lifecycle is at least RESUMED, and
        // lifecycleScope cancels it if the activity is destroyed first.
        lifecycleScope.launch {
            whenResumed {
                DailyRewardDialogFragment.companion.show(supportFragmentManager, null, null)
            }
        }
    }

    private fun startPurchaseDelayed(sku: String) {
        lifecycleScope.launch {
            whenResumed {
                startPurchase(SkuPurchase(sku), null)
            }
        }
    }

    /**
     * Matches each fragment's exact runtime class against the tab's fragment class and returns the
     * first match. Subclasses do not match.
     */
    private fun findTabFragment(tab: TabSection): BaseTabFragment? {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment::class == tab.tabFragmentKClazz) {
                return fragment as BaseTabFragment
            }
        }
        return null
    }

    /**
     * selectedTabPosition is -1 when no tab is selected, so getOrNull yields null and FEED is
     * used.
     */
    val currentTabSection: TabSection
        get() = sections.getOrNull(tabLayoutMain.selectedTabPosition) ?: TabSection.FEED

    /**
     * Checks at most once a day, since 86400000 ms is 24 hours. A stored time of zero or less
     * always triggers a check. The time is saved before the request, so a failed request also
     * waits a day. For example, version code 120 against a server result of 125 shows the update
     * dialog, and a null result becomes -1, which never does.
     */
    private fun checkAppVersion() {
        val lastCheckTime = Preferences.getInstance().getLong("version_check_time")
        if (System.currentTimeMillis() - lastCheckTime <= 86400000 && lastCheckTime > 0) {
            return
        }

        Preferences.getInstance().putLong("version_check_time", System.currentTimeMillis())
        WebApiManager.getWebApi().androidVersion.enqueue(object : ApiCallback<GetVersResponse>() {
            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                AppLog.debug("getVersResponse = failure")
            }

            override fun onSuccess(data: GetVersResponse?, response: ApiResponse<GetVersResponse>) {
                AppLog.debug("getVersResponse = %d", data?.result)
                if (AppInfo.getVersionCode() < (data?.result ?: -1)) {
                    showUpdateDialog()
                }
            }
        })
    }

    companion object {

        /**
         * Evaluated once per process, and the chat setting is read on first access only. Index 2
         * is always DUMMY, which refreshCurrentTab relies on. The size, five, sets the pager's
         * offscreen limit.
         */
        private val sections: Array<TabSection> by lazy {
            arrayOf(
                TabSection.FEED,
                TabSection.DISCOVER,
                TabSection.DUMMY,
                if (RemoteSettings.isChatEnabled()) TabSection.CHAT else TabSection.MENTIONS,
                TabSection.PROFILE
            )
        }

        @JvmStatic @JvmOverloads
        fun buildIntent(context: Context, screenKey: String? = null, screenParams: Bundle? = null, onboardingJustCompletedTask: Onboarding.Task? = null): Intent {
            return Intent(context, MainTabActivity::class.java).also {
                it.putExtra("screen_key", screenKey)
                if (screenParams != null) {
                    it.putExtra("EXTRA_SCREEN_PARAMS", screenParams)
                }
                if (onboardingJustCompletedTask != null) {
                    it.putExtra("ARG_ONBOARDING_TASK_JUST_COMPLETED", onboardingJustCompletedTask as Parcelable)
                }
            }
        }
    }
}
