/*
 * Base fragment for one page of beats. It builds the RecyclerView list, starts page loads, and
 * routes beat clicks, favorites and selection to the parent fragment when that parent is a
 * BeatsHost. Subclasses override loadPage to send the request after calling super, and report back
 * through the Callback from createLoadCallback, which fills the adapter, adds a footer on full
 * pages and hides progress. The first load runs either in onViewCreated or when the page becomes
 * visible, as shouldLoadInitially decides. Later pages come from the scroll listener, and
 * isLoading, shared by all three, keeps append loads from overlapping.
 */
package com.zenratra.battleme.section.studio.beat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenratra.battleme.R
import com.zenratra.battleme.section.feed.view.LinearLayoutManagerWrapper
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.rest.WebApiManager

import kotlinx.android.synthetic.main.fragment_beats_page.*

import unnamed.Analytics
import unnamed.BeatActionListener
import unnamed.BeatsAdapter
import unnamed.BeatsHost
import unnamed.DialogUtil
import unnamed.DividerDecoration
import unnamed.EasyMixHelper
import unnamed.ErrorUtil
import unnamed.LoginNavigator
import unnamed.PremiumUtil
import com.zenratra.battleme.util.StringUtil
import unnamed.UiUtil
import unnamed.UserUtil

abstract class BeatsPageFragment : BillingFragment(), BeatActionListener, BeatsFragment.PageListener {
    /**
     * Null before setupList and after onDestroyView, so every use goes through a safe call.
     */
    var adapter: BeatsAdapter? = null
        private set
    private var layoutManager: LinearLayoutManager? = null
    /**
     * True only while a non-refresh append is in flight; the scroll listener reads it and
     * onLoadFinished clears it.
     */
    private var isLoading = false
    /**
     * String id for the empty view; it is 0 when the fragment was created without the newInstance
     * argument.
     */
    @StringRes private var emptyTextResId = 0
    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var screenName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        emptyTextResId = arguments?.getInt(EXTRA_EMPTY_TEXT_RES_ID) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_beats_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bottom padding is applied only inside MainTabActivity, where the tab bar and player
        // strip sit over the list.
        if (activity != null && activity is MainTabActivity) {
            setBottomPadding(rvBeats)
        }

        // Must come before setupList, which attaches scrollListener only when it is non-null.
        scrollListener = createScrollListener()

        setupList()
        // Pages that skip this load instead in onVisibilityChanged. Both paths use refresh = true
        // and the current item count as the offset.
        if (shouldLoadInitially()) {
            val itemsTotal = adapter?.itemCount ?: 0
            loadPage(itemsTotal, true, createLoadCallback())
        }
    }

    override fun getAnalyticsScreenName(): String? = screenName

    /**
     * Padding is tab height plus player height. With clipToPadding off, rows still draw into that
     * area, and the last row can scroll clear of the overlays.
     */
    private fun setBottomPadding(view: ViewGroup) {
        view.setPadding(0, 0, 0, UiUtil.getDimension(R.dimen.navigation_tab_height) + UiUtil.getDimension(R.dimen.player_white_height))
        view.clipToPadding = false
    }

    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)

        // Runs on every reveal of a page that did not load in onViewCreated, so such pages reload
        // each time they are shown.
        if (isVisibleToUser && !shouldLoadInitially()) {
            val itemsTotal = adapter?.itemCount ?: 0
            loadPage(itemsTotal, true, createLoadCallback())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter is released and dropped here. Load callbacks and BeatStateUpdater check
        // isAdded before they touch it or the views.
        scrollListener = null
        adapter?.release()
        adapter = null
    }

    private fun setupList() {
        tvEmptyView.setText(StringUtil.getString(emptyTextResId))
        rvBeats.setEmptyView(tvEmptyView)
        adapter = BeatsAdapter()

        // The layout manager and divider need the activity. Without one, the adapter is created
        // but never attached to the list.
        activity?.let {
            layoutManager = LinearLayoutManagerWrapper(it)

            rvBeats.setLayoutManager(layoutManager)
            rvBeats.adapter = adapter

            adapter?.setActionListener(this)

            // Scroll-driven paging is wired only for paginated pages; other pages load once.
            if (isPaginated()) {
                scrollListener?.let {
                    rvBeats.a(it)
                }
            }

            UiUtil.getDrawable(R.drawable.shape_divider_beats)?.let {
                val dividerItemDecoration = DividerDecoration(activity, LinearLayoutManager.VERTICAL)
                dividerItemDecoration.setDrawable(it)
                rvBeats.a(dividerItemDecoration)
            }
        }
    }

    protected open fun isPaginated() = true

    protected open fun shouldLoadInitially() = false

    /**
     * Only updates loading state and progress; overriders call super and then send the request at
     * offset itemsTotal. For example, itemsTotal 20 with refresh false sets isLoading true and
     * shows no spinner. itemsTotal 0, or any refresh, leaves isLoading false and posts the
     * progress view.
     */
    open protected fun loadPage(itemsTotal: Int, refresh: Boolean, callback: Callback) {
        isLoading = itemsTotal > 0 && !refresh

        if (!isLoading) {
            containerRoot.post { showProgress() }
        }
    }

    override fun onBeatClick(beat: Beat) {
        val parent = parentFragment
        if (parent is BeatsHost) {
            parent.onBeatClick(beat)
        }
    }

    /**
     * A preview tap is handled like a normal tap: it goes to the host's onBeatClick.
     */
    override fun onBeatPreviewClick(beat: Beat) {
        val parent = parentFragment
        if (parent is BeatsHost) {
            parent.onBeatClick(beat)
        }
    }

    override fun onLockedBeatClick(beat: Beat) {
        // The paywall opens only for a non-free beat when the user is not premium; otherwise the
        // tap does nothing.
        if (!beat.isFree && !PremiumUtil.isPremium()) {
            PurchaseBottomDialogFragment.show(childFragmentManager, Analytics.Purchase.Paywall.Section.PREMIUM_BEATS)
        }
    }


    /**
     * Called by FavoriteToggleCallback after the server confirms, to hand the updated beat to the
     * host's onBeatFavoriteChanged.
     */
    internal fun notifyFavoriteChanged(beat: Beat) {
        val parent = parentFragment
        if (parent is BeatsHost) {
            parent.onBeatFavoriteChanged(beat)
        }
    }

    override fun onFavoriteClick(beat: Beat) {
        if (!UserUtil.isLoggedIn()) {
            LoginNavigator.openLogin(activity)
            return
        }

        // The target state is the inverse of the current flag. The beat itself is not changed
        // until the request succeeds.
        val addToFavorite = !beat.isFavorite

        val callback = FavoriteToggleCallback(this, beat, addToFavorite)
        if (addToFavorite) {
            WebApiManager.getWebApi().addBeatToFavorites(UserUtil.getUserId(), beat.id, callback)
        } else {
            // Removal needs confirmation. RemoveFavoriteCallback sends the request only on the
            // positive button and reuses the same toggle callback.
            DialogUtil.showConfirmDialog(activity, R.string.warn_delete_favorite_beat, android.R.string.yes, android.R.string.no,
                    RemoveFavoriteCallback(beat, callback))
        }
    }

    override fun onBeatSelected(beat: Beat?, isRecord: Boolean) {
        // Recording an easy-mix beat opens TalkRecordingActivity and never reaches the host. A
        // null beat is ignored on the host path.
        if (isRecord && beat != null && beat.isEasyMix) {
            EasyMixHelper.onEasyMixStarted()
            BattleMeIntent.startActivity(activity, Intent(activity, TalkRecordingActivity::class.java))
            return
        }

        val parent = parentFragment
        if (parent is BeatsHost && beat != null) {
            parent.onBeatSelected(beat)
        }
    }

    override fun onBeatStateChanged(beat: Beat, state: BeatsAdapter.BeatState) {
        // The update is posted to the list so it applies on a later UI pass, and BeatStateUpdater
        // drops it if the fragment was detached meanwhile. With no adapter, nothing is posted.
        adapter?.let { beatsAdapter ->
            rvBeats.post(BeatStateUpdater(beatsAdapter, this@BeatsPageFragment, beat, state))
        }
    }

    protected fun createLoadCallback(): Callback {
        return object : Callback {
            override fun onBeatsLoaded(beats: List<Beat>?, refresh: Boolean) {
                // A detached fragment has no views to update, so the result is dropped.
                if (!isAdded) {
                    return
                }
                // The footer is removed before merging and re-added only when the batch holds
                // exactly 20, the page size FavoriteBeatsPageFragment requests. So 20 beats get a
                // footer, while 13 or null get none.
                adapter?.removeFooter()
                adapter?.updateBeats(beats, refresh)
                if (isPaginated() && beats != null && beats.size == 20) {
                    adapter?.addFooter()
                }
                if (refresh) {
                    rvBeats.c(0)
                }

            }

            override fun onLoadError(errorResponse: ErrorResponse?, error: Exception?) {
                ErrorUtil.showError(errorResponse)
            }

            override fun onLoadFinished() {
                // isLoading is reset even when detached; only the progress hide needs live views.
                isLoading = false
                if (isAdded) {
                    containerRoot.post {
                        hideProgress()
                    }
                }
            }

        }
    }

    private fun createScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            private var pendingLoad = false
            private var isScrolling = false

            /**
             * Dragging marks a user scroll. The next idle fires any pending load with the item
             * count as offset and refresh false. Settling leaves isScrolling as it was, so a fling
             * still counts until it stops.
             */
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isScrolling = true
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isScrolling = false
                        if (pendingLoad) {
                            pendingLoad = false
                            val itemsTotal = adapter?.itemCount ?: 0
                            loadPage(itemsTotal, false, createLoadCallback())
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisible = layoutManager?.q()

                // onScrolled calls made outside a user drag leave pendingLoad unchanged.
                if (!isScrolling) {
                    return
                }

                val itemsTotal = adapter?.itemCount ?: 0
                // A load is queued only when no append is running, the list is not empty and
                // lastVisible equals the last index. With 20 items, lastVisible 19 queues it and
                // 18 clears it.
                pendingLoad = !isLoading && itemsTotal > 0 && lastVisible != null && lastVisible == itemsTotal - 1
            }
        }
    }

    /**
     * One load ends with either onBeatsLoaded or onLoadError, then onLoadFinished, which resets
     * loading and hides progress.
     */
    interface Callback {
        fun onBeatsLoaded(beats: List<Beat>?, refresh: Boolean)
        fun onLoadError(errorResponse: ErrorResponse?, error: Exception?)
        fun onLoadFinished()
    }

    companion object {
        private const val EXTRA_EMPTY_TEXT_RES_ID = "EXTRA_EMPTY_TEXT_RES_ID"

        /**
         * Picks the page class for the tab and passes the tab's empty-text id through arguments,
         * which onCreate reads back.
         */
        fun newInstance(beatTab: BeatTab): BeatsPageFragment {
            return when (beatTab) {
                BeatTab.ALL -> AllBeatsPageFragment()
                BeatTab.FAVORITE -> FavoriteBeatsPageFragment()
                BeatTab.LOCAL -> LocalBeatsPageFragment()
            }.apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_EMPTY_TEXT_RES_ID, beatTab.emptyTextResId)
                }
            }
        }
    }

    enum class BeatTab(@StringRes val emptyTextResId: Int) {
        ALL(R.string.empty_view_beats_all), FAVORITE(R.string.empty_view_beats_favorites), LOCAL(R.string.empty_view_beats_custom)
    }
}
