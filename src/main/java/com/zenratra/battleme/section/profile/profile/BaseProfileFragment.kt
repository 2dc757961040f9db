/*
 * Shows one user's profile, chosen by the fragment arguments. ARG_USER_ID picks the user, ARG_USER
 * gives an early copy, and ARG_SECTION or ARG_TAB_SECTION_TO_OPEN pick one's own content.
 * onViewCreated wires the header, builds the content, applies the sign-in state and binds whatever
 * user is already known. onPageVisible and updateContent call refreshUser, which sends getUser
 * with a ProfileLoadCallback that answers through bindUser or showDeletedUser. Both of those set
 * the deleted flag, which updateButtons reads when it lays out the action row.
 */
package com.zenratra.battleme.section.profile.profile

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.zenratra.battleme.R
import com.zenratra.battleme.section.draft.DraftsFragment
import com.zenratra.battleme.v2.adapter.profile.ProfileViewPagerAdapter
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BaseTabFragment
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.profile.ProfileSection
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.FollowersActivity
import com.zenratra.battleme.v2.ui.activity.section.FollowingActivity
import com.zenratra.battleme.v2.ui.activity.section.ProfileEditActivity
import com.zenratra.battleme.v2.ui.activity.section.ProfileStatisticsActivity
import com.zenratra.battleme.v2.ui.view.pager.CustomViewPager
import unnamed.ActiveTimeTracker
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AppSettings2
import unnamed.AuthHelper
import unnamed.ErrorUtils
import unnamed.ImageLoader
import unnamed.StartSection

/**
 * A user's profile: the header (picture, names, bio, followers and following counts, verified
 * mark), its two buttons and the tabs of the user's content. On one's own profile (ProfileMyFragment)
 * the buttons edit the profile and run the own-profile action, and the content is the published
 * tabs (MyProfilePublishedFragment: tracks, battles, photos), or its drafts (DraftsFragment) when the
 * section asked for is DRAFTS; on another user's profile
 * (ProfileOtherFragment) they follow/unfollow and open a chat, and the content is that user's
 * tracks, battles and photos.
 *
 * The user comes from the server (getUser) each time the page shows, at most every 20 seconds; the
 * User passed in the arguments shows meanwhile. A deleted user shows as such.
 */
open class BaseProfileFragment : BaseTabFragment() {

    /** The id of the user shown; null: the signed-in user (whoever it is). */
    val userId: Int?
        get() = arguments?.takeIf { it.containsKey(ARG_USER_ID) }?.getInt(ARG_USER_ID)

    /** The User passed in the arguments (shown until the server's arrives). */
    val userArgument: User?
        get() = arguments?.getParcelable(ARG_USER)

    /** The user as last loaded (or the argument's, before that). */
    var user: User? = null
        /**
         * Assigned only through bindUser, which also clears the deleted flag.
         */
        private set

    /** When the user was last loaded (elapsedRealtime), 0 before. */
    var lastLoadTime: Long = 0L

    /**
     * Set by showDeletedUser and cleared by bindUser; while it is true, updateButtons keeps the
     * action row hidden.
     */
    private var deleted = false
    /**
     * The AppBarLayout's latest vertical offset: 0 when fully expanded, down to minus the total
     * scroll range when collapsed.
     */
    private var appBarOffset = 0
    /**
     * Blocks a second follow or unfollow while one is pending; onComplete resets it whatever the
     * outcome.
     */
    private var followRequestRunning = false

    /** The id the profile belongs to: the given one, else the signed-in user's. */
    fun profileUserId(): Int = userId ?: AppSettings2.getCurrentUserId()

    /**
     * Without an ARG_USER_ID this is always true, because profileUserId then returns the signed-in
     * id itself.
     */
    fun isOwnProfile(): Boolean = profileUserId() == AppSettings2.getCurrentUserId()

    /** Whether the content is the published tabs of one's own profile. */
    fun isPublishedMode(): Boolean = isOwnProfile()

    /**
     * getLoadedUser and getUser2 both just read user, which is null until something is bound.
     */
    fun getLoadedUser(): User? = user

    fun getUser2(): User? = user

    override fun getContentLayoutRes(): Int = R.layout.fragment_profile_base

    /** The tab's own toolbar (with the profile's menu) only in the main screen; other screens have theirs. */
    override fun hasToolbar(): Boolean = lifecycleActivity is MainTabActivity

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        // Prefers a non-blank display name and falls back to the username; the title is null
        // before any user is bound.
        toolbar.title = user?.let { it.displayName?.takeIf { name -> name.isNotBlank() } ?: it.userName }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The offset is only recorded here; isHeaderCollapsed and isScrolledToTop read it later.
        view.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            appBarOffset = offset
        })
        val header = view.findViewById<View>(R.id.includedContainerHeader)
        header.findViewById<View>(R.id.containerFollowers).setOnClickListener { openFollowers() }
        header.findViewById<View>(R.id.containerFollowing).setOnClickListener { openFollowing() }
        val info = view.findViewById<View>(R.id.includedContainerInfo)
        info.findViewById<MaterialButton>(R.id.btnActionBlackLeft).setOnClickListener { onLeftButtonClick() }
        // The right button's meaning depends on whose profile this is; updateButtons gives it
        // matching text.
        info.findViewById<MaterialButton>(R.id.btnActionBlackRight).setOnClickListener {
            if (isOwnProfile()) onOwnProfileAction() else openChat()
        }
        // The separate chat container is visible only on one's own profile, and only when signed
        // in, as updateButtons sets it.
        info.findViewById<View>(R.id.containerChat).setOnClickListener { openChat() }
        // Content comes first, then the sign-in state of the buttons, then the known user: either
        // one kept from before the view was recreated or the argument's. This keeps the header
        // filled while getUser is pending.
        setupContent()
        updateAuthorizedState()
        (user ?: userArgument)?.let { bindUser(it) }
    }

    /** The tabs of the content: the published tabs on one's own profile, the user's otherwise. */
    private fun setupContent() {
        val pager = requireView().findViewById<CustomViewPager>(R.id.viewPagerProfile)
        val tabs = requireView().findViewById<TabLayout>(R.id.tabLayoutProfile)
        if (isPublishedMode()) {
            pager.visibility = View.GONE
            tabs.visibility = View.GONE
            // Skipped when a child is already in the container, for example one restored after
            // recreation, so that child and its state are kept.
            if (childFragmentManager.findFragmentById(R.id.containerProfileContent) == null) {
                // ARG_SECTION wins over ARG_TAB_SECTION_TO_OPEN; anything that is not a
                // ProfileSection, or nothing at all, falls back to PROMO_TRACKS.
                val section = (arguments?.getSerializable(ARG_SECTION) ?: arguments?.getSerializable(ARG_TAB_SECTION_TO_OPEN)) as? ProfileSection
                showOwnContent(section ?: ProfileSection.PROMO_TRACKS)
            }
        } else {
            val adapter = ProfileViewPagerAdapter(childFragmentManager, profileUserId())
            adapter.sections = OTHER_SECTIONS
            // Another user's profile keeps the tab pager; an offscreen limit equal to the section
            // count keeps all three pages alive.
            pager.adapter = adapter
            pager.offscreenPageLimit = OTHER_SECTIONS.size
            tabs.setupWithViewPager(pager)
        }
    }

    /** One's own content for [section]: the drafts for DRAFTS, the published tabs for the others. */
    private fun showOwnContent(section: ProfileSection) {
        val content = if (section == ProfileSection.DRAFTS) {
            DraftsFragment().apply { arguments = DraftsFragment.ARGS_FACTORY.newArguments(-1, -1, null, null, false, null) }
        } else {
            // Without a user id argument, -1 is passed instead of the signed-in id.
            MyProfilePublishedFragment.newInstance(if (userId == null) -1 else profileUserId(), section)
        }
        // commitNow applies the replacement at once, so a findFragmentById right after it already
        // sees the new child.
        childFragmentManager.beginTransaction().replace(R.id.containerProfileContent, content).commitNow()
    }

    override fun onPageVisible(firstVisible: Boolean) {
        super.onPageVisible(firstVisible)
        // The profile is reloaded when shown, unless it was loaded in the last 20 seconds.
        if (firstVisible || SystemClock.elapsedRealtime() - lastLoadTime > RELOAD_INTERVAL_MS) {
            refreshUser()
        }
    }

    override fun updateContent(args: Bundle?) {
        super.updateContent(args)
        // Nothing happens while the fragment is not attached.
        if (isAdded) {
            refreshUser()
            // The own profile turns from its published tabs to its drafts, or back, when the other is asked for
            val section = args?.getSerializable(ARG_TAB_SECTION_TO_OPEN) as? ProfileSection
            val content = childFragmentManager.findFragmentById(R.id.containerProfileContent)
            // The content is replaced only when the wanted section and the current child disagree
            // about being drafts; asking for BATTLES while the published tabs show leaves them in
            // place.
            if (section != null && content != null && (section == ProfileSection.DRAFTS) != (content is DraftsFragment)) showOwnContent(section)
            // Every child BaseFragment, new or kept, gets the same args so it can pick its own
            // section.
            childFragmentManager.fragments.forEach { (it as? com.zenratra.battleme.v2.base.BaseFragment)?.updateContent(args) }
        }
    }

    /** Loads the profile from the server (nothing for a guest's own profile). */
    fun refreshUser() {
        val id = profileUserId()
        // An id of zero or below sends no request.
        if (id <= 0) {
            return
        }
        // showCenterText runs only while no user has been bound yet.
        if (user == null) showCenterText()
        WebApiManager.getApi().getUser(id).enqueue(ProfileLoadCallback(this))
    }

    /** Shows the user in the header. */
    open fun bindUser(user: User) {
        this.user = user
        // Binding clears the deleted state, so updateButtons shows the action row again.
        deleted = false
        // The user is kept even without a view, so onViewCreated can bind it later.
        val view = view ?: return
        val header = view.findViewById<View>(R.id.includedContainerHeader)
        val displayName = user.displayName?.takeIf { it.isNotBlank() } ?: user.userName
        header.findViewById<TextView>(R.id.tvDisplayName).text = displayName
        // A null username leaves the text empty instead of a bare @.
        header.findViewById<TextView>(R.id.tvUsername).text = user.userName?.let { "@$it" }
        header.findViewById<ImageView>(R.id.ivVerified).visibility = if (user.isVerified) View.VISIBLE else View.GONE
        header.findViewById<TextView>(R.id.tvBio).apply {
            text = user.bio
            visibility = if (user.bio.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        header.findViewById<TextView>(R.id.tvFollowersCount).text = user.followers.toString()
        header.findViewById<TextView>(R.id.tvFollowingCount).text = user.followees.toString()
        header.findViewById<TextView>(R.id.tvDeletedUser).visibility = View.GONE
        ImageLoader.loadAvatar(header.findViewById(R.id.ivProfileAvatar), user, ImageSection.ICON, false, R.drawable.ic_placeholder_avatar, null)
        ImageLoader.loadImage(context, header.findViewById(R.id.ivProfileBackground), user.backgroundImageUrl)
        view.findViewById<Toolbar>(R.id.toolbarProfile).title = displayName
        // Only inside MainTabActivity does the tab's own toolbar also get the name.
        if (hasToolbar()) view.findViewById<Toolbar>(R.id.toolbarTabFragment)?.title = displayName
        updateButtons()
    }

    /** Shows that the user was deleted (under the names it had). */
    fun showDeletedUser(userName: String, displayName: String) {
        deleted = true
        val view = view ?: return
        val header = view.findViewById<View>(R.id.includedContainerHeader)
        // A blank display name falls back to the username.
        header.findViewById<TextView>(R.id.tvDisplayName).text = displayName.ifBlank { userName }
        header.findViewById<TextView>(R.id.tvUsername).text = if (userName.isBlank()) null else "@$userName"
        header.findViewById<TextView>(R.id.tvDeletedUser).visibility = View.VISIBLE
        // The info row, pager and tabs are hidden, and the deleted flag keeps the row hidden on
        // later updateButtons calls.
        view.findViewById<View>(R.id.includedContainerInfo).visibility = View.GONE
        view.findViewById<View>(R.id.viewPagerProfile).visibility = View.GONE
        view.findViewById<View>(R.id.tabLayoutProfile).visibility = View.GONE
    }

    /** Shows the header as the signed-in state allows (a guest's own profile has no buttons). */
    open fun updateAuthorizedState() {
        val view = view ?: return
        val guest = !AppSettings2.isLoggedIn()
        // The sign-in hint shows only to a guest on their own profile.
        view.findViewById<TextView>(R.id.tvGuestHint).visibility = if (guest && isOwnProfile()) View.VISIBLE else View.GONE
        updateButtons()
    }

    private fun updateButtons() {
        val info = view?.findViewById<View>(R.id.includedContainerInfo) ?: return
        val left = info.findViewById<MaterialButton>(R.id.btnActionBlackLeft)
        val right = info.findViewById<MaterialButton>(R.id.btnActionBlackRight)
        val chat = info.findViewById<View>(R.id.containerChat)
        // A deleted user keeps the row hidden, whatever the branches below set on its children.
        info.visibility = if (deleted) View.GONE else View.VISIBLE
        if (isOwnProfile()) {
            left.setText(R.string.edit_profile)
            // On one's own profile all three controls follow the left button: visible only when
            // signed in.
            left.visibility = if (AppSettings2.isLoggedIn()) View.VISIBLE else View.GONE
            right.visibility = left.visibility
            chat.visibility = left.visibility
        } else {
            // Read from the last bound user; with none bound yet, the button reads as not
            // followed.
            val followed = user?.isFollowed == true
            left.setText(if (followed) R.string.following_verb else R.string.follow)
            left.isSelected = followed
            left.visibility = View.VISIBLE
            right.setText(R.string.chat)
            right.visibility = View.VISIBLE
            chat.visibility = View.GONE
        }
    }

    private fun onLeftButtonClick() {
        if (isOwnProfile()) {
            openProfileEditScreen(false)
        } else {
            toggleFollow()
        }
    }

    /** Follows or unfollows the user shown (a guest is asked to sign in). */
    private fun toggleFollow() {
        // Needs a bound user; before the first load the tap does nothing.
        val shown = user ?: return
        if (!AppSettings2.isLoggedIn()) {
            AuthHelper.openAuth(context)
            return
        }
        if (followRequestRunning) return
        // The direction comes from the state at tap time, and the local state changes only after
        // the server agrees.
        val follow = !shown.isFollowed
        followRequestRunning = true
        val call = if (follow) WebApiManager.getApi().followUser(shown.userId) else WebApiManager.getApi().unfollowUser(shown.userId)
        call.enqueue(object : ApiCallback<Unit>() {
            override fun onSuccess(body: Unit?, response: ApiResponse<Unit>) {
                // Updated only on success, so a failed request leaves the button as it was.
                shown.setFollowed(follow)
                // The count moves by one and never below 0; unfollowing with a count of 0 stays at
                // 0.
                shown.followers = (shown.followers + if (follow) 1 else -1).coerceAtLeast(0)
                // Rebinds only while attached, since the reply may arrive after the fragment has
                // left.
                if (isAdded) bindUser(shown)
            }

            override fun onError(errorResponse: ErrorResponse?, throwable: Throwable?) {
                ErrorUtils.showError(errorResponse)
            }

            override fun onComplete(success: Boolean) {
                // Runs after success and after error alike, allowing the next tap.
                followRequestRunning = false
            }
        })
    }

    /** Opens a chat with the user; true when handled. Here nothing is: the profiles decide. */
    open fun openChat(): Boolean = false

    /** The own profile's second button. Here: the profile's statistics. */
    open fun onOwnProfileAction() {
        openStatistics()
    }

    fun openStatistics() {
        val context = context ?: return
        // Passes the current user, which may be null, with PROFILE_MENU as the start section.
        BattleMeIntent.startIntent(context, ProfileStatisticsActivity.Companion().createIntent(context, profileUserId(), StartSection.PROFILE_MENU, user, false))
    }

    fun openProfileEditScreen(shouldEditAvatar: Boolean) {
        val context = context ?: return
        // Started for a result under REQUEST_EDIT_PROFILE, so the editor's answer comes back to
        // this fragment.
        startActivityForResult(ProfileEditActivity.COMPANION.createIntentWithArgs(context, shouldEditAvatar), REQUEST_EDIT_PROFILE)
    }

    private fun openFollowers() {
        val context = context ?: return
        // Followers and following both use profileUserId, so they also work without an id
        // argument.
        BattleMeIntent.startIntent(context, FollowersActivity.Companion().createIntent(context, profileUserId()))
    }

    private fun openFollowing() {
        val context = context ?: return
        BattleMeIntent.startIntent(context, FollowingActivity.Companion().createIntent(context, profileUserId()))
    }

    /** Tracks an action on the profile screen (a ProfileTrackEvent or ProfileMenuAction). */
    fun trackAction(action: Any?) {
        // The name sent with the click tells one's own profile from another user's.
        ActiveTimeTracker.trackClick(if (isOwnProfile()) "ownProfile" else "userProfile", action)
    }

    /** Whether the header is collapsed (scrolled away). */
    fun isHeaderCollapsed(): Boolean {
        val appBar = view?.findViewById<AppBarLayout>(R.id.appBarLayout) ?: return false
        // Collapsed only when scrolled by the whole range: with a range of 300, an offset of -300
        // gives true and -299 gives false. A zero range never counts as collapsed.
        return appBar.totalScrollRange > 0 && -appBarOffset >= appBar.totalScrollRange
    }

    /** Whether the header is fully shown. */
    fun isScrolledToTop(): Boolean = appBarOffset == 0

    companion object {
        const val ARG_USER_ID = "ARG_USER_ID"
        const val ARG_USER = "ARG_USER"
        const val ARG_SECTION = "ARG_SECTION"
        const val ARG_TAB_SECTION_TO_OPEN = "ARG_TAB_SECTION_TO_OPEN"
        const val REQUEST_EDIT_PROFILE = 10001
        /**
         * The minimum time in milliseconds between reloads in onPageVisible.
         */
        private const val RELOAD_INTERVAL_MS = 20_000L
        /**
         * The tabs of another user's profile, in the order they appear.
         */
        private val OTHER_SECTIONS = listOf(ProfileSection.PROMO_TRACKS, ProfileSection.BATTLES, ProfileSection.PHOTOS)

        /** Java's name of this companion. */
        @JvmField
        val COMPANION: Companion = this

        /** One's own profile for this user id (the bundle's arguments added). */
        @JvmStatic
        fun create(userId: Int, bundle: Bundle?): BaseProfileFragment = ProfileMyFragment().apply {
            // The caller's bundle is copied first, so the id given here overrides any ARG_USER_ID
            // inside it.
            arguments = Bundle().apply {
                bundle?.let { putAll(it) }
                putInt(ARG_USER_ID, userId)
            }
        }

        /**
         * The profile of a user: one's own (ProfileMyFragment) for the signed-in user's id, another
         * user's (ProfileOtherFragment) otherwise.
         */
        @JvmStatic
        fun createFragment(userId: Int, user: User? = null, section: ProfileSection? = null, openCustomization: Boolean, applyCurrentUserActions: Boolean): BaseProfileFragment {
            // The subclass is chosen by comparing with the signed-in id at creation time.
            val fragment = if (userId == AppSettings2.getCurrentUserId()) ProfileMyFragment() else ProfileOtherFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_USER_ID, userId)
                putParcelable(ARG_USER, user)
                putSerializable(ARG_SECTION, section)
                // These two flags are stored under literal keys, not the companion's constants.
                putBoolean("ARG_OPEN_CUSTOMIZATION", openCustomization)
                putBoolean("ARG_APPLY_CURRENT_USER_ACTIONS", applyCurrentUserActions)
            }
            return fragment
        }

        /** Java's default-argument form of createFragment: bit 2 leaves the user null, bit 4 the section. */
        @JvmStatic
        fun createFragment(companion: Companion?, userId: Int, user: User?, section: ProfileSection?, openCustomization: Boolean,
                           applyCurrentUserActions: Boolean, mask: Int, marker: Any?): BaseProfileFragment =
            createFragment(userId, if (mask and 2 != 0) null else user, if (mask and 4 != 0) null else section, openCustomization, applyCurrentUserActions)

        /** Another user's profile, offering the premium trial 2 seconds after it shows when askForTrialDelayed. */
        @JvmStatic
        fun createDelayedTrialFragment(userId: Int, user: User?, askForTrialDelayed: Boolean): BaseProfileFragment =
            ProfileOtherFragment().apply {
                // Always a ProfileOtherFragment, even for the signed-in id, and no section is
                // stored.
                arguments = Bundle().apply {
                    putInt(ARG_USER_ID, userId)
                    putParcelable(ARG_USER, user)
                    putBoolean("ARG_ASK_FOR_TRIAL_DELAYED", askForTrialDelayed)
                }
            }
    }
}
