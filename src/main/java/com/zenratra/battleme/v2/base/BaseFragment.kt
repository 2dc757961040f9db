/*
 * Bridges app screens to shared services. Each fragment adds one playback listener to the shared
 * playback manager in onStart and removes it in onStop; the listener turns raw playback events
 * into overridable hooks and tells a fresh play apart from a resume after pause. When the page
 * becomes visible, the fragment reports its screen type to ScreenTracker and may show onboarding
 * through OnboardingManager. It also offers view-model lookup scoped to a fragment or an activity,
 * loader and title calls on a BaseActivity host, and flow collection tied to the view's lifecycle.
 */
package com.zenratra.battleme.v2.base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import com.zenratra.battleme.fragment.FeedsFragment
import com.zenratra.battleme.fragment.settings.SettingsListFragment
import com.zenratra.battleme.fragment.studio.MixingFragment
import com.zenratra.battleme.fragment.studio.RecordingFragment
import com.zenratra.battleme.fragment.studio.TrackDescrFragment
import com.zenratra.battleme.section.contest.details.ContestDetailsFragment
import com.zenratra.battleme.section.contest.list.ContestsListFragment
import com.zenratra.battleme.section.discover.hashtag.HashTagDetailsFragment
import com.zenratra.battleme.section.discovery.DiscoveryFragment
import com.zenratra.battleme.section.draft.AllDraftsFragment
import com.zenratra.battleme.section.draft.DraftsFragment
import com.zenratra.battleme.section.expert.session.JudgeSessionFragment
import com.zenratra.battleme.section.feed.FeedPreviewFragment
import com.zenratra.battleme.section.main.AddFragment
import com.zenratra.battleme.section.myactivity.MyActivityFragment
import com.zenratra.battleme.section.onboarding.easymix.fragment.OnboardingPreviewFragment
import com.zenratra.battleme.section.onboarding.easymix.fragment.OnboardingWelcomeFragment
import com.zenratra.battleme.section.onboarding.easymix.fragment.TalkRecordingFragment
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosFragment
import com.zenratra.battleme.section.playlist.details.PlaylistDetailsFragment
import com.zenratra.battleme.section.playlist.list.PlaylistsListFragment
import com.zenratra.battleme.section.profile.profile.BaseProfileFragment
import com.zenratra.battleme.section.profile.profile.ProfileMyFragment
import com.zenratra.battleme.section.shop.grid.ui.ShopGridItemsFragment
import com.zenratra.battleme.section.studio.beat.BeatsFragment
import com.zenratra.battleme.section.studio.custom.CustomTrackDescriptionFragment
import com.zenratra.battleme.section.top.TopFragment
import com.zenratra.battleme.v2.model.PlaybackItem

import unnamed.AppConfig
import unnamed.Logger
import unnamed.OnboardingManager
import unnamed.PermissionChecker
import unnamed.PlaybackListener
import unnamed.ScreenTracker
import unnamed.ScreenType

/**
 * layoutId goes to SinglePageFragment, which also calls onPageVisible below.
 */
open class BaseFragment(@LayoutRes layoutId: Int = 0) : SinglePageFragment(layoutId), MenuProvider {

    /** The menu a fragment adds to its activity's bar when it registers itself as a MenuProvider (0: none). */
    open val menuResId: Int = 0

    /**
     * A subclass gets a menu by overriding menuResId with a nonzero resource; with the default 0
     * nothing is inflated.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        if (menuResId != 0) menuInflater.inflate(menuResId, menu)
    }

    /**
     * Returning false leaves every item unconsumed, so other handlers still receive it.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

    /**
     * Built once, when the fragment is constructed, so onStart and onStop add and remove the same
     * instance.
     */
    val playbackListener: PlaybackListener = createPlaybackListener()
    /**
     * Always true; a subclass changes the effect by overriding showsOptionsMenu, not this field.
     */
    private val showOptionsMenu: Boolean = true

    /**
     * Screen tracking and the onboarding check run on every visibility change, whatever the value
     * of visible.
     */
    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)
        Logger.info("${javaClass.simpleName} onResumedForUser($visible)")
        trackScreen()
        checkAuthorization()
    }

    /** The item last paused, so that its next start counts as a resume. */
    private var pausedItem: PlaybackItem? = null

    /**
     * Example: pause item A, so pausedItem is A; start A again and onPlaybackStart then
     * onPlaybackResume(A) run. If B starts instead, onPlaybackPlay(B) runs. Every start clears
     * pausedItem, so only the first start after a pause can count as a resume, and a null item
     * always counts as a play.
     */
    fun createPlaybackListener() = object : PlaybackListener {
        override fun onPlaybackStart(item: PlaybackItem?) {
            this@BaseFragment.onPlaybackStart(item)
            if (item != null && item == pausedItem) this@BaseFragment.onPlaybackResume(item) else this@BaseFragment.onPlaybackPlay(item)
            pausedItem = null
        }

        // Progress reaches no hook; subclasses cannot observe it through this listener.
        override fun onPlaybackProgress(item: PlaybackItem?, duration: Int, position: Int) {
        }

        // Loading maps to onPlaybackInit.
        override fun onPlaybackLoading(item: PlaybackItem?) {
            this@BaseFragment.onPlaybackInit(item)
        }

        override fun onPlaybackComplete(item: PlaybackItem?) {
            this@BaseFragment.onPlaybackComplete(item)
        }

        override fun onPlaybackError(item: PlaybackItem?) {
            this@BaseFragment.onPlaybackError(item)
        }

        override fun onPlaybackStop(item: PlaybackItem?) {
            this@BaseFragment.onPlaybackStop(item)
        }

        override fun onPlaybackSeek(item: PlaybackItem?) {
            this@BaseFragment.onPlaybackSeek(item)
        }

        override fun onPlaybackPause(item: PlaybackItem?) {
            // Recorded so that the next onPlaybackStart for this same item is routed to
            // onPlaybackResume.
            pausedItem = item
            this@BaseFragment.onPlaybackPause(item)
        }
    }

    open fun showsOptionsMenu(): Boolean {
        return showOptionsMenu
    }

    open fun getScreenName() = javaClass.simpleName

    /**
     * The checks run in order: child fragments stop first, then a disabled onboarding, then studio
     * screens. Only after all three is onboarding attempted.
     */
    open fun checkAuthorization() {
        // Only top-level fragments check it
        if (parentFragment != null) {
            return
        }

        val onboardingEnabled = OnboardingManager.isEnabled()
        if (!onboardingEnabled) {
            return
        }

        // Skipped inside the studio flow
        if (ScreenTracker.current() == ScreenType.STUDIO || this is RecordingFragment || this is MixingFragment || this is TrackDescrFragment) {
            return
        }

        // Shows onboarding unless the state number is 2. ProfileMyFragment shows it in every
        // state. A detached fragment passes a null fragment manager.
        val showOnboardingIfNeeded: () -> Unit = {
            if (OnboardingManager.getState().number != 2 || this is ProfileMyFragment) {
                OnboardingManager.showOnboarding(activity?.supportFragmentManager)
            }
        }

        // tryRun receives the lambda; when tryRun returns false, the lambda runs here at once
        // instead.
        if (!OnboardingManager.tryRun(activity?.supportFragmentManager, showOnboardingIfNeeded)) {
            showOnboardingIfNeeded()
        }
    }

    //region ViewModels

    fun <T : ViewModel> obtainViewModel(
        modelClass: Class<T>, fragment: Fragment? = this, activity: FragmentActivity? = null, factory: ViewModelProvider.Factory? = null
    ): T {
        // An activity argument scopes the model to that activity, so all of its fragments share
        // one instance. Otherwise the model is scoped to the given fragment. A factory, when
        // given, builds the model the first time it is requested.
        return if (activity != null) {
            if (factory != null) ViewModelProvider(activity, factory).get(modelClass)
                ?: ViewModelProvider(activity).get(modelClass)
            else ViewModelProvider(activity).get(modelClass)
        } else {
            // A null fragment falls back to this fragment.
            val ff = fragment ?: this
            if (factory != null) ViewModelProvider(ff, factory).get(modelClass)
                ?: ViewModelProvider(ff).get(modelClass)
            else ViewModelProvider(ff).get(modelClass)
        }
    }

    // The studio's name for it: (clazz, fragment, lifecycleActivity, args)
    fun <T : ViewModel> getOrCreateViewModel(
        clazz: Class<T>, fragment: Fragment? = this, lifecycleActivity: FragmentActivity? = null, args: ViewModelProvider.Factory? = null
    ): T = obtainViewModel(clazz, fragment, lifecycleActivity, args)

    // The name under which callers ask for a view model
    fun <T : ViewModel> getViewModel(
        modelClass: Class<T>, fragment: Fragment? = this, activity: FragmentActivity? = null, factory: ViewModelProvider.Factory? = null
    ): T = obtainViewModel(modelClass, fragment, activity, factory)

    //endregion

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Because the base always returns true, every subclass that does not override
        // showsOptionsMenu declares an options menu.
        if (showsOptionsMenu()) {
            setHasOptionsMenu(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // PermissionChecker gets the raw result arrays and calls back once per permission with its
        // granted flag, which reaches onPermissionResult.
        PermissionChecker.onResult(
            requestCode,
            permissions,
            grantResults,
            fragment = this,
            onResult = { permission, granted -> onPermissionResult(permission, granted) }
        )
    }

    override fun onStart() {
        super.onStart()

        // The listener receives events only between onStart and onStop; the removal below keeps
        // the manager from holding a stopped fragment.
        AppConfig.playbackManager.addListener(playbackListener)
        Logger.debug("${javaClass.simpleName} onStart()")
    }

    override fun onStop() {
        super.onStop()

        AppConfig.playbackManager.removeListener(playbackListener)
        Logger.debug("${javaClass.simpleName} onStop()")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    //endregion

    open fun onPermissionResult(permission: String, granted: Boolean) {}

    open fun onPlaybackStart(item: PlaybackItem?) {}

    open fun onPlaybackStop(item: PlaybackItem?) {}

    /**
     * The default forwards to onPlaybackEnded. A subclass that overrides onPlaybackComplete
     * without calling super stops onPlaybackEnded from running. The same holds for the pause, play
     * and resume pairs below.
     */
    open fun onPlaybackComplete(item: PlaybackItem?) = onPlaybackEnded(item)

    open fun onPlaybackError(item: PlaybackItem?) {}

    open fun onPlaybackSeek(item: PlaybackItem?) {}

    open fun onPlaybackPause(item: PlaybackItem?) = onPlaybackPaused(item)

    /** An item starts loading. */
    open fun onPlaybackInit(item: PlaybackItem?) {}

    /** An item starts playing (not after a pause). */
    open fun onPlaybackPlay(item: PlaybackItem?) = onPlaybackStarted(item)

    /** A paused item plays again. */
    open fun onPlaybackResume(item: PlaybackItem?) = onPlaybackResumed(item)

    /** The newer screens' names of [onPlaybackComplete], [onPlaybackPause], [onPlaybackPlay] and [onPlaybackResume]. */
    open fun onPlaybackEnded(item: PlaybackItem?) {}

    open fun onPlaybackPaused(item: PlaybackItem?) {}

    open fun onPlaybackStarted(item: PlaybackItem?) {}

    open fun onPlaybackResumed(item: PlaybackItem?) {}

    fun setActivityTitle(title: CharSequence?) {
        // activity is read only while the fragment is added. A host that is not a BaseActivity
        // gives null here, and the title is then left unchanged.
        val appCompatActivity = if (isAdded) activity as? BaseActivity else null
        appCompatActivity?.setActionBarTitle(title)
    }

    /**
     * showProgress calls this with no texts.
     */
    open fun showCenterText(vararg textInCenter: String) {
        val appCompatActivity = if (isAdded) activity as? BaseActivity else null
        appCompatActivity?.onTextsChanged(*textInCenter)
    }

    open fun updateContent(args: Bundle? = null) {}

    /** Empties the cache of found views: the base keeps none, subclasses that cache views clear theirs. */
    open fun clearFindViewByIdCache() {}

    /** Shows the host activity's progress (the counterpart of [hideProgress]). */
    open fun showProgress() = showCenterText()

    /**
     * Same host guard as setActivityTitle: a detached fragment or a foreign host does nothing.
     */
    open fun hideProgress() {
        val appCompatActivity = if (isAdded) activity as? BaseActivity else null
        appCompatActivity?.onLoadingHidden()
    }

    /** The names BeatTopFragment gives [showCenterText] and [hideProgress]. */
    fun onShowLoader(vararg textInCenter: String) = showCenterText(*textInCenter)

    /**
     * Forwards to hideProgress, so overriding hideProgress changes this too.
     */
    fun onHideLoader() = hideProgress()

    /** Runs [onNext] with each value of [flow] while the fragment's view lives. */
    fun <T> collectFlow(flow: Flow<T>, onNext: (T) -> Unit): Job =
        launchWithLifecycle { flow.collect { onNext(it) } }

    /** Another name of [collectFlow]. */
    fun <T> observe(flow: Flow<T>, onNext: (T) -> Unit): Job = collectFlow(flow, onNext)

    /** Another name of [collectFlow] (the newer screens'). */
    fun <T> flowOperation(flow: Flow<T>, onNext: (T) -> Unit): Job = collectFlow(flow, onNext)

    /** The newer screens' name of [setActivityTitle]. */
    fun updateTitle(title: CharSequence?) = setActivityTitle(title)

    /** An item's action runs only while the fragment is added to its activity. */
    fun isActionAllowed(): Boolean = isAdded

    /** Runs [block] in the view's lifecycle scope: it stops when the view goes. */
    fun launchWithLifecycle(block: suspend CoroutineScope.() -> Unit): Job =
        viewLifecycleOwner.lifecycleScope.launch(coroutineExceptionHandler, block = block)

    /**
     * The first matching branch wins, so ProfileMyFragment is told apart inside the
     * BaseProfileFragment branch. Types that match no branch return before ScreenTracker.track and
     * are never reported.
     */
    fun trackScreen() {
        getScreenName()?.let {
            (activity as? BaseActivity)?.isDefaultEnabled()
        }

        val sc = when (this) {
            is BaseProfileFragment -> {
                // The profile's user id is handed to the tracker before the screen type is
                // tracked.
                ScreenTracker.setUserId(userId)
                if (this is ProfileMyFragment) ScreenType.MY_PROFILE else ScreenType.PROFILE
            }
            is FeedsFragment -> ScreenType.FEED
            is BeatsFragment -> {
                // BeatsFragment reports VIDEO or STUDIO depending on its mode.
                if (isVideoMode()) ScreenType.VIDEO else ScreenType.STUDIO
            }
            is RecordingFragment, is MixingFragment -> ScreenType.STUDIO
            is TrackDescrFragment -> {
                // A TrackDescrFragment that is not a custom track returns without tracking
                // anything.
                when {
                    isCustomTrack() -> ScreenType.UPLOAD_STUDIO_TRACK
                    else -> return
                }
            }
            is DiscoveryFragment -> ScreenType.DISCOVER
            is TopFragment -> ScreenType.TOP
            is ContestsListFragment, is ContestDetailsFragment -> ScreenType.TOURNAMENT
            is HashTagDetailsFragment -> ScreenType.HASHTAG
            is AllDraftsFragment, is DraftsFragment -> ScreenType.DRAFTS
            is FeedPreviewFragment -> ScreenType.RADIO
            is SettingsListFragment -> ScreenType.SETTINGS
            is MyActivityFragment -> ScreenType.MY_ACTIVITY
            is JudgeSessionFragment -> ScreenType.EXPERT
            is AddFragment -> ScreenType.PLUS_BUTTON
            is OnboardingWelcomeFragment, is TalkRecordingFragment, is OnboardingPreviewFragment -> ScreenType.EASY_MIX
            is ShopGridItemsFragment -> ScreenType.SHOP
            is PlaylistsListFragment, is PlaylistDetailsFragment -> ScreenType.PLAYLIST
            is OnboardingDemosFragment -> ScreenType.ONBOARDING_DEMO_VIDEOS
            is CustomTrackDescriptionFragment -> ScreenType.ONBOARDING_STUDIO_TRACK
            else -> return
        }
        // Reached only when some branch produced a screen type.
        ScreenTracker.track(sc)
    }

    /**
     * JVM static entry points taking the owner fragment explicitly. Example: mask 6 sets bits 2
     * and 4, so fragment becomes owner, activity becomes null and factory is kept, giving a
     * fragment-scoped model built by that factory. marker is never read.
     */
    companion object {
        // Java's default-argument forms of getViewModel, under the names callers use: bit 2 of mask
        // leaves out fragment (this fragment), bit 4 activity, bit 8 factory
        @JvmStatic
        fun <T : ViewModel> getViewModel(
            owner: BaseFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = owner.obtainViewModel(
            modelClass, if (mask and 2 != 0) owner else fragment, if (mask and 4 != 0) null else activity,
            if (mask and 8 != 0) null else factory
        )

        /**
         * Like every other static variant below, this forwards all its arguments unchanged to the
         * mask-decoding getViewModel, so they all decode masks the same way.
         */
        @JvmStatic
        fun <T : ViewModel> getViewModelDefault(
            owner: BaseFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = getViewModel(owner, modelClass, fragment, activity, factory, mask, marker)

        @JvmStatic
        fun <T : ViewModel> getViewModelWithDefaults(
            owner: BaseFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = getViewModel(owner, modelClass, fragment, activity, factory, mask, marker)

        @JvmStatic
        fun <T : ViewModel> getOrCreateViewModel(
            owner: BaseFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = getViewModel(owner, modelClass, fragment, activity, factory, mask, marker)

        @JvmStatic
        fun <T : ViewModel> obtainViewModel(
            owner: BaseFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = getViewModel(owner, modelClass, fragment, activity, factory, mask, marker)

        @JvmStatic
        fun <T : ViewModel> getOrCreateActivityViewModel(
            owner: BaseFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = getViewModel(owner, modelClass, fragment, activity, factory, mask, marker)

        @JvmStatic
        fun <T : ViewModel> obtainViewModelWithDefaults(
            owner: BaseFragment, modelClass: Class<T>, fragment: Fragment?, activity: FragmentActivity?,
            factory: ViewModelProvider.Factory?, mask: Int, marker: Any?
        ): T = getViewModel(owner, modelClass, fragment, activity, factory, mask, marker)

        /** A new fragment of [fragmentClazz] with [args], made in the context of [host]. */
        @JvmStatic
        fun newInstance(host: Fragment, fragmentClazz: Class<out BaseFragment>, args: Bundle?): BaseFragment =
            create(host.requireContext(), fragmentClazz, args ?: Bundle())

        /** The same, made in the context of an activity (the second-level screens' createFragment). */
        @JvmStatic
        fun newInstance(host: Context, fragmentClazz: Class<out BaseFragment>, args: Bundle?): BaseFragment =
            create(host, fragmentClazz, args ?: Bundle())

        /**
         * Fragment.instantiate builds the class through its no-argument constructor. The cast
         * holds because fragmentClazz is bounded by BaseFragment. Both newInstance overloads
         * replace null args with an empty Bundle, so arguments is never null.
         */
        fun create(context: Context, fragmentClazz: Class<out BaseFragment>, args: Bundle): BaseFragment {
            return (Fragment.instantiate(context, fragmentClazz.name, args) as BaseFragment).apply {
                arguments = args
            }
        }
    }
}
