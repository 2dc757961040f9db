/*
 * Shows the signed-in user's own profile on top of BaseProfileFragment and adds the own-profile
 * extras: a chat or activity entry with an unread badge, an options menu (settings, shop, benjis,
 * legacy favorites, share), onboarding prompts, a career tooltip and a send-to-hot dialog. Two
 * receivers have paired lifetimes: the user-updates receiver lives from onStart to onStop, and
 * refreshReceiver lives from onViewCreated to onDestroyView. Header collapse and expand go through
 * the appBarLayout view. The legacy-favorites flag is kept in shared preferences by the companion.
 * onPageVisible loads it, and onPrepareOptionsMenu reads it to show or hide the menu item.
 */
package com.zenratra.battleme.section.profile.profile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.zenratra.battleme.R
import com.zenratra.battleme.section.SettingsActivity
import com.zenratra.battleme.section.hot.SendToHotDialogFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.main.dialog.WhatsNewDialogFragment
import com.zenratra.battleme.section.messenger.RoomsMainActivity
import com.zenratra.battleme.section.myactivity.MyActivityActivity
import com.zenratra.battleme.section.profile.favorites.FavoritesLegacyActivity
import com.zenratra.battleme.section.shop.grid.ui.ShopGridItemsActivity
import com.zenratra.battleme.util.notification.UserUpdatesHelper
import com.zenratra.battleme.v2.base.BaseActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.Onboarding
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.GetFavoritesResponse
import com.zenratra.battleme.v2.model.rest.response.WhatsNewResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import kotlin.math.abs
import unnamed.ActiveTimeTracker
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings
import unnamed.AppSettings2
import unnamed.BroadcastHelper
import unnamed.ChatPrefs
import unnamed.DialogHelper
import unnamed.Features
import unnamed.VisualType
import unnamed.LoginDialogs
import unnamed.OnboardingManager
import unnamed.PlaybackCoordinator
import unnamed.PrefsHelper
import unnamed.ProfileTrackEvent
import unnamed.ResourceHelper
import unnamed.ServerConfig
import unnamed.ShareHelper
import unnamed.TooltipBuilder
import unnamed.UploadSection
import unnamed.showTooltip

class ProfileMyFragment : BaseProfileFragment() {

    /**
     * Read lazily from the fragment arguments. Missing arguments or a missing key both yield
     * false.
     */
    private val applyCurrentUserActions by lazy {
        arguments?.getBoolean("ARG_APPLY_CURRENT_USER_ACTIONS") == true
    }
    private val smoothScrollToContent by lazy {
        arguments?.getBoolean("ARG_SMOOTH_SCROLL_TO_CONTENT") == true
    }
    /**
     * Set just before the send-to-hot dialog opens, so that dialog is offered at most once per
     * fragment instance, however many playback errors follow.
     */
    private var hotTrackSent = false

    override fun bindUser(user: User) {
        // The decision is taken before super.bindUser runs, so viewing the current user (a null
        // userId or the current user's id) plus the smooth-scroll argument collapses the header
        // after the user is bound.
        val shouldCollapse = (userId == null || userId == AppSettings2.getCurrentUserId()) && this.smoothScrollToContent
        super.bindUser(user)
        if (shouldCollapse) collapseAppBar()
    }

    /**
     * The checks run in order and the first match wins: the base implementation, then the
     * my-activity screen (or a login prompt when logged out), then the maintenance message, and
     * finally the chat rooms screen. Each branch that acts returns true.
     */
    override fun openChat(): Boolean {
        return when {
            super.openChat() -> true
            ChatPrefs.isMyActivityEnabled -> {
                if (AppSettings2.isLoggedIn()) {
                    BattleMeIntent.startIntent(lifecycleActivity, MyActivityActivity.createIntent(lifecycleActivity ?: return true))
                } else {
                    LoginDialogs.showLoginRequired(lifecycleActivity)
                }
                true
            }
            ServerConfig.Chats.isMaintenance -> {
                DialogHelper.showMessage(lifecycleActivity, R.string.chats_in_maintenance_body, R.string.got_it, null)
                true
            }
            else -> {
                BattleMeIntent.startIntent(lifecycleActivity, RoomsMainActivity.createIntent(lifecycleActivity ?: return false))
                true
            }
        }
    }


    /**
     * The badge uses different counts depending on mode. With my-activity enabled, invites 0 and
     * feed 2 make it visible whatever the message count is. With my-activity disabled, only
     * msgCount > 0 shows it.
     */
    private fun updateChatBadge(invitesCount: Int, feedCount: Int, msgCount: Int) {
        requireView().findViewById<ImageView>(R.id.ivChatNotificationBadge).visibility =
                if (if (ChatPrefs.isMyActivityEnabled) {
                        invitesCount > 0 || feedCount > 0
                    } else msgCount > 0) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        // The receiver is stored so that onStop can unregister the same instance. It stays null
        // until the first onStart.
        userUpdatesReceiver = UserUpdatesHelper.registerBroadcastForChanges { invitesCount, feedCount, msgCount ->
            updateChatBadge(invitesCount, feedCount, msgCount)
        }
    }
    override fun onStop() {
        super.onStop()
        UserUpdatesHelper.unregisterBroadcast(userUpdatesReceiver)
    }

    /**
     * Runs only when the feature is on and the app is both on its first run and edit-blocked. In
     * that case the header is collapsed without animation. If onboarding has not been shown, a
     * listener opens the REGISTER task when the header is expanded again. The listener is never
     * removed, so it rechecks the onboarding flag on every offset change.
     */
    private fun setupAppBarListener() {
        if (!Features.isAppBarFeatureEnabled()) return

        val isFirstRun = AppSettings.isFirstRun
        val isEditBlocked = AppSettings.isEditBlocked
        if (isFirstRun && isEditBlocked) {
            val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
            appBarLayout.setExpanded(false, false)

            val isOnboardingShown = AppSettings.isOnboardingShown
            if (!isOnboardingShown) {
                appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                        // An offset of 0 means fully expanded. The abs check therefore reduces to
                        // totalScrollRange > 0, which means the header can actually collapse.
                        if (verticalOffset == 0 && abs(verticalOffset) < layout.totalScrollRange && !AppSettings.isOnboardingShown) {
                            OnboardingManager.showTask(lifecycleActivity?.supportFragmentManager,
                                    Onboarding.Task.REGISTER)
                        }
                    }
                })
            }
        }
    }

    /**
     * The own-profile action is tracked as the career event and then starts the onboarding flow in
     * the child fragment manager.
     */
    override fun onOwnProfileAction() {
        trackAction(ProfileTrackEvent.CAREER)
        OnboardingManager.showOnboardingFlow(requireContext(), childFragmentManager)
    }

    override fun onResume() {
        super.onResume()

        // Active time on the own profile is counted only between onResume and onPause, under this
        // key.
        ActiveTimeTracker.setActive("time.active.ownProfile", true)
        // Catches the badge up with the cached counts, because changes broadcast while the
        // receiver was unregistered were not delivered.
        updateChatBadge(UserUpdatesHelper.unreadInvitesCount, UserUpdatesHelper.unreadFeedCount, UserUpdatesHelper.unreadMessagesCount)
    }

    override fun onPause() {
        super.onPause()

        ActiveTimeTracker.setActive("time.active.ownProfile", false)
    }

    /**
     * When both extras are set, scroll-to-top wins and expands the header without animation. Only
     * one branch runs, and super.updateContent always runs afterwards.
     */
    override fun updateContent(extras: Bundle?) {
        when {
            extras?.getBoolean("EXTRA_SCROLL_TO_TOP") == true -> requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, false)
            extras?.getBoolean("ARG_SMOOTH_SCROLL_TO_CONTENT") == true -> collapseAppBar()
        }
        super.updateContent(extras)
    }

    /**
     * Any broadcast delivered here reloads the user and the authorized state.
     */
    val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshUser()
            updateAuthorizedState()
        }
    }

    /**
     * Clicks on a menu item's custom action view do not reach onOptionsItemSelected on their own,
     * so this listener forwards them to the fragment.
     */
    private class MenuItemClickListener(
            private val item: MenuItem,
            private val fragment: ProfileMyFragment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            fragment.onOptionsItemSelected(item)
        }
    }
    
    private var userUpdatesReceiver: BroadcastReceiver? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With this argument set, the profile edit screen opens as soon as the view exists.
        if (arguments?.getBoolean("ARG_OPEN_CUSTOMIZATION", false) == true) {
            openProfileEditScreen(true)
        }

        // Logged-out users get this click handler on the toolbar and the header. Login state is
        // checked again at click time. A collapsed header is expanded first, and only a tap on an
        // expanded header shows the login prompt.
        if (AppSettings2.isLoggedIn().not()) {
            val onClickListener = View.OnClickListener {
                if (!AppSettings2.isLoggedIn()) {
                    if (isHeaderCollapsed()) {
                        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, true)
                    } else {
                        LoginDialogs.showLoginRequired(lifecycleActivity)
                    }
                }
            }
            requireView().findViewById<Toolbar>(R.id.toolbarProfile).setOnClickListener(onClickListener)
            requireView().findViewById<View>(R.id.includedContainerHeader).setOnClickListener(onClickListener)
        }

        // The first-run collapse and the onboarding listener apply only when the fragment was
        // created for current-user actions.
        if (this.applyCurrentUserActions) {
            setupAppBarListener()
        }
        BroadcastHelper.registerReceiver(refreshReceiver)

        // In published mode the right black button becomes the career button. It is shown only
        // while OnboardingManager allows onboarding to be shown.
        if (isPublishedMode()) {
            requireView().findViewById<View>(R.id.includedContainerInfo).run {
                with(findViewById<MaterialButton>(R.id.btnActionBlackRight)) {
                    setText(R.string.career)
                    visibility = if (OnboardingManager.canShow()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onDestroyView() {
        // Unregistered before super, matching the registration in onViewCreated, so refreshUser is
        // not called for a view that is being torn down.
        BroadcastHelper.unregisterReceiver(refreshReceiver)

        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // Only request code 10001 with RESULT_OK refreshes the user. Every other result is
            // left to the base class.
            requestCode == 10001 && resultCode == Activity.RESULT_OK -> refreshUser()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.actions_profile_my, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The benji item shows when the user is logged in or unreadCount is above zero. Its action
        // view gets a click forwarder because it has a custom view.
        val itemBenji = menu.findItem(R.id.action_banjis_my)
        if (itemBenji != null) {
            if (AppSettings2.isLoggedIn() || AppSettings2.unreadCount > 0) {
                // Visible
                itemBenji.isVisible = true
                (lifecycleActivity as? BaseActivity)?.updateBenjiBadge(itemBenji)
                itemBenji.actionView.setOnClickListener(MenuItemClickListener(itemBenji, this))
            } else {
                // If not logged in make invisible
                itemBenji.isVisible = false
            }
        }

        // The item is shown only for a stored true. A flag that was never loaded (null) hides it,
        // the same as false.
        val itemFavorites = menu.findItem(R.id.action_favorites_legacy)
        if (itemFavorites != null) {
            itemFavorites.isVisible = legacyFavorites == true
        }
    }

    /**
     * The shop and benji items open the same shop screen with no extra argument. If the activity
     * is gone, those branches return false without starting anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                trackAction(ProfileTrackEvent.THREE_DOTS_SETTINGS)
                BattleMeIntent.startIntent(lifecycleActivity, Intent(lifecycleActivity, SettingsActivity::class.java))
                true
            }
            R.id.action_shop -> {
                trackAction(ProfileTrackEvent.THREE_DOTS_SHOP)
                ActiveTimeTracker.setShopHighlighted(false)
                BattleMeIntent.startIntent(lifecycleActivity, ShopGridItemsActivity.createIntent(lifecycleActivity ?: return false, null))
                true
            }
            R.id.action_banjis_my -> {
                trackAction(ProfileTrackEvent.ACTION_BAR_BENJIS)
                BattleMeIntent.startIntent(lifecycleActivity, ShopGridItemsActivity.createIntent(lifecycleActivity ?: return false, null))
                false
            }
            R.id.action_favorites_legacy -> {
                BattleMeIntent.startIntent(lifecycleActivity, FavoritesLegacyActivity.newIntent(lifecycleActivity ?: return false))
                true
            }
            R.id.action_share -> {
                trackAction(ProfileTrackEvent.THREE_DOTS_SHARE)
                ShareHelper.shareUser(lifecycleActivity, user)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Offers the send-to-hot dialog only when all of these hold: the fragment was created for
     * current-user actions, the hot feature is on, the dialog has not been offered yet, and the
     * failed item's track belongs to the current user.
     */
    override fun onPlaybackError(item: PlaybackItem?) {
        super.onPlaybackError(item)

        if (!applyCurrentUserActions) return

        if (!hotTrackSent && Features.isHotFeatureEnabled) {
            val track = item?.trackWrapper?.track
            if (track != null && track.user?.userId == AppSettings2.getCurrentUserId()) {
                hotTrackSent = true
                SendToHotDialogFragment.show(childFragmentManager,
                        track, UploadSection.AFTER_ONBOARDING_PRO_UPLOAD, true,
                        VisualType.PRO_STUDIO_TRACK_UPLOAD, false,
                        object : SendToHotDialogFragment.OnDoneListener() {
                    override fun onDone(sentToHot: Boolean, profileTitleShown: Boolean, coverTitleShown: Boolean) {
                        super.onDone(sentToHot, profileTitleShown, coverTitleShown)
                        // A confirmed send restarts the main tab activity as a new task, opened
                        // with the hot_feed_key argument.
                        if (sentToHot) {
                            // Send user to hot feed
                            BattleMeIntent.startNewTask(lifecycleActivity,
                                    MainTabActivity.buildIntent(lifecycleActivity ?: return, "hot_feed_key"))
                        }
                    }
                })
            }
        }
    }

    /**
     * Collapses the header with animation after 300 ms. The delayed block looks the view up
     * through the nullable view, so it does nothing if the view was destroyed during the delay.
     */
    private fun collapseAppBar() {
        if (!isAdded) return
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).postDelayed({
            view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(false, true)
        }, 300L)
    }

    override fun onPageVisible(isVisible: Boolean) {
        super.onPageVisible(isVisible)
        if (isVisible) {

            // The flag is loaded only while it is still unknown and the user is logged in. Once
            // the request succeeds, later visits skip it.
            val invalidateMenu = legacyFavorites == null && AppSettings2.isLoggedIn()
            if (invalidateMenu) {
                loadFavoritesFlag()
            }

            val isMainActivity = lifecycleActivity is MainTabActivity
            // The REGISTER task appears only inside MainTabActivity, for first-run or logged-out
            // users, while onboarding has not been shown.
            if (isMainActivity && (AppSettings.isFirstRun || !AppSettings2.isLoggedIn()) && !AppSettings.isOnboardingShown) {
                OnboardingManager.showTask(lifecycleActivity?.supportFragmentManager,
                        Onboarding.Task.REGISTER)
            }

            if (AppSettings2.isLoggedIn()) {
                showWhatsNewDialog()
            }

            // Any pending onboarding task is cleared on every visible page event.
            if (OnboardingManager.hasPendingTask()) {
                OnboardingManager.resetPending()
            }

            // Show career tooltip — anchor to career button in header
            requireView().findViewById<View>(R.id.includedContainerInfo).run {
                val btnCareer = findViewById<MaterialButton>(R.id.btnActionBlackRight)
                // The tooltip needs all of these: a visible career button, an active playback
                // session, a pending tooltip, published mode, and no earlier showing. The shown
                // flag is set before the delay, so the tooltip is attempted at most once even if
                // the later check fails.
                val chatCareerEligible = btnCareer.visibility == View.VISIBLE &&
                    PlaybackCoordinator.isSessionActive()
                if (chatCareerEligible &&
                    ChatPrefs.isTooltipPending &&
                    isPublishedMode() &&
                    !ChatPrefs.isTooltipShown) {
                    ChatPrefs.isTooltipShown = true
                    if (!smoothScrollToContent) {
                        // After 500 ms the fragment must still be attached and scrolled to the top
                        // before the tooltip is shown. Nothing is scheduled when
                        // smoothScrollToContent is set.
                        btnCareer.postDelayed({
                            if (isAdded && isScrolledToTop()) {
                                requireView().findViewById<View>(R.id.includedContainerInfo).run {
                                    TooltipBuilder().showTooltip(
                                        findViewById<MaterialButton>(R.id.btnActionBlackRight),
                                        ResourceHelper.getString(R.string.tooltip_career_profile)
                                    )
                                }
                            }
                        }, 500L)
                    }
                }
            }
        }
    }

    /**
     * Updates favorites (legacy) state.
     * Invalidates the activity's options menu if the user has legacy favorites.
     */
    private fun loadFavoritesFlag() {
        // Errors are ignored, which leaves the flag null so the next visible page event retries.
        val favoritesLoadCall = WebApiManager.getApi().getFavorites(AppSettings2.getCurrentUserId(), 0, 1)
        favoritesLoadCall.enqueue(object : ApiCallback<GetFavoritesResponse>() {
            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) = Unit

            // A null model changes nothing. Otherwise the flag is stored, and the menu is
            // invalidated only when it is true, because a false flag already matches the hidden
            // state.
            override fun onSuccess(model: GetFavoritesResponse?, response: ApiResponse<GetFavoritesResponse>) {
                model ?: return
                legacyFavorites = model.favoriteWrappers.isNotEmpty().also {
                    if (it) lifecycleActivity?.invalidateOptionsMenu()
                }
            }
        })
    }

    private fun showWhatsNewDialog() {
        // The callback switches to the UI thread and rechecks isAdded before showing the dialog,
        // so a detached fragment shows nothing.
        WhatsNewDialogFragment.show(lifecycleActivity ?: return, object : WhatsNewDialogFragment.Listener {
            override fun onWhatsNew(whatsNewResponse: WhatsNewResponse,
                                    versionWithWhatsNewCode: Pair<Int, Int>?, versionCode: Pair<Int, Int>?) {
                lifecycleActivity?.runOnUiThread {
                    if (isAdded) {
                        lifecycleActivity?.supportFragmentManager?.let { fragmentManager ->
                            DialogHelper.showFragment(fragmentManager, WhatsNewDialogFragment.createInstance(whatsNewResponse,
                                    *listOfNotNull(versionWithWhatsNewCode, versionCode).toTypedArray()))
                        }
                    }
                }
            }
        })
    }

    companion object {

        private const val SP_KEY_LEGACY_FAVORITES_ENABLED = "SP_KEY_LEGACY_FAVORITES_ENABLED"
        /**
         * Three states backed by preferences: a missing key reads as null (unknown), otherwise the
         * stored boolean is returned. The setter writes null as false, so after any assignment it
         * never reads null again. Being in the companion, it is shared by all instances.
         */
        private var legacyFavorites: Boolean?
            get() = if (PrefsHelper.get().contains(SP_KEY_LEGACY_FAVORITES_ENABLED)) {
                PrefsHelper.get().getBoolean(SP_KEY_LEGACY_FAVORITES_ENABLED, false)
            } else null
            set(value) {
                PrefsHelper.get().putBoolean(SP_KEY_LEGACY_FAVORITES_ENABLED, value == true)
            }

        /**
         * Always creates the profile for the current user's id and passes the bundle through.
         */
        fun createFragment(bundle: Bundle?): BaseProfileFragment = create(AppSettings2.getCurrentUserId(), bundle)
    }
}
