/*
 * Backs a RecyclerView with a list of Feed items, followed by one progress row at position
 * items.size while footerShown is set. A Battle item becomes a FeedBattleView and any other item a
 * FeedTrackView. Each bind hands the row the current FeedListHelper, profile helper, skin and
 * listeners. Changes at known positions use fine-grained notifications, and other changes refresh
 * everything. Playback changes carry a payload that makes rows call updateFeed instead of a full
 * bindFeed. A section's items can be saved to a Bundle as parcelables and restored from it.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.section.feed.view.FeedBattleView
import com.zenratra.battleme.section.feed.view.FeedTrackView
import com.zenratra.battleme.section.profile.util.ProfileListHelper
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Skin
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.FeedSection

/**
 * The items of a feed list (a feed page, a hashtag page, a crew's feed): a battle is shown by
 * FeedBattleView, any other item by FeedTrackView, and a progress row closes the list while more
 * can be loaded. Item taps, send to Hot and contest links go to the screen's listeners; the rows in
 * the visible range are rebound when the player's state changes.
 */
open class FeedAdapter @JvmOverloads constructor(
    feeds: List<Feed>?,
    private val playbackStartSection: PlaybackStartSection?,
    private val userProfileId: Int,
    private val activity: Activity?,
    private var skin: Skin?,
    private val actions: FeedActions.Listener?,
    private val profileListHelper: ProfileListHelper? = null,
    private var contestClickListener: OnContestClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerView.RecyclerListener {

    /** The list of one screen of the newer code, played from [section]: its helper and listeners are set after. */
    constructor(section: PlaybackStartSection) : this(null, section, 0, null, null, null)

    /** A tap on a contest link of an item: its contest uid. */
    fun interface OnContestClickListener {
        fun onContestClick(contestUid: String)
    }

    /**
     * Copied from the given list, so later changes to the caller's list do not reach the adapter;
     * a null list starts it empty.
     */
    private val items = ArrayList<Feed>(feeds.orEmpty())
    /**
     * While this is true, getItemCount reports one row more than items holds, and that extra row
     * is the footer at position items.size.
     */
    private var footerShown = false
    private var itemListener: BeatItemListener<Feed>? = null
    /**
     * Built from the constructor's activity and actions. setFeedActionsHelper replaces it, but
     * rows keep the helper they were bound with until they are bound again.
     */
    private var feedListHelper: FeedListHelper = FeedListHelper(activity, actions)
    private var addToPlaylistClickListener: ((View?, Feed) -> Unit)? = null
    private val tournamentListener = object : TournamentTrackListener {
        override fun onTournamentClick(contestUid: String) {
            contestClickListener?.onContestClick(contestUid)
        }
    }

    // Items

    fun setFeeds(feeds: List<Feed>?) {
        items.clear()
        feeds?.let { items.addAll(it) }
        // A full refresh, because the old and new lists are not compared; the footer state is left
        // as it was.
        notifyDataSetChanged()
    }

    fun replaceItems(feeds: List<Feed>?) = setFeeds(feeds)

    /** The newer list adapters' names of [setFeeds], [getFeeds], [showLoadMore] and [clearFooter]. */
    fun submitList(feeds: List<Feed>?) = setFeeds(feeds)

    /**
     * Returns a copy, unlike getFeeds, which returns the live list the adapter draws from.
     */
    fun getCurrentItems(): List<Feed> = items.toList()

    fun startLoading() = showLoadMore()

    fun finishLoading() = clearFooter()

    fun setFeedActionsHelper(helper: FeedActionsHelper) {
        feedListHelper = helper
    }

    fun setOnAddToPlaylistClickListener(listener: (View?, Feed) -> Unit) {
        addToPlaylistClickListener = listener
    }

    fun setOnContestClickListener(listener: ContestClickListener) {
        // tournamentListener reads this field when a tap happens, so the new listener also applies
        // to rows that are already bound.
        contestClickListener = OnContestClickListener { listener.onClick(it) }
    }

    /** Rebinds the row of [feed] to the player's state. */
    fun notifyItemPlaybackChanged(feed: Feed) {
        val index = items.indexOfFirst { it.uid == feed.uid }
        // The payload makes the partial onBindViewHolder refresh only the player state of that
        // row. An item that is not in the list is ignored.
        if (index >= 0) notifyItemChanged(index, PAYLOAD_PLAYBACK)
    }

    fun appendFeeds(feeds: List<Feed>?) {
        if (feeds.isNullOrEmpty()) return
        val start = items.size
        items.addAll(feeds)
        // Null or empty input notifies nothing. New items go in at the old size, ahead of any
        // footer: with 10 items and a footer shown, 5 new items take positions 10 to 14 and the
        // footer moves to 15.
        notifyItemRangeInserted(start, feeds.size)
    }

    fun appendItems(feeds: List<Feed>?) = appendFeeds(feeds)

    /** Puts the item first (it leaves its old place when it was in the list). */
    fun prependFeed(feed: Feed) {
        // Dropping items by uid first keeps the item from appearing twice when it was already in
        // the list.
        items.removeAll { it.uid == feed.uid }
        items.add(0, feed)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        footerShown = false
        notifyDataSetChanged()
    }

    fun getFeeds(): List<Feed> = items

    fun getFirstFeed(): Feed? = items.firstOrNull()

    fun getLastFeed(): Feed? = items.lastOrNull()

    fun getLastItem(): Feed? = getLastFeed()

    /** Where the next page of the list starts: the number of items loaded. */
    fun getItemsOffset(): Int = items.size

    /** Another name of [getItemsOffset] (discovery collections). */
    fun getDataItemCount(): Int = getItemsOffset()

    /** Shows the new state of an item that is in the list (same uid). */
    fun onFeedUpdated(feed: Feed) {
        val index = items.indexOfFirst { it.uid == feed.uid }
        if (index >= 0) {
            // Replacing by uid keeps the row at its position; an item that is not in the list is
            // not added.
            items[index] = feed
            notifyItemChanged(index)
        }
    }

    // Footer and refreshes

    fun showLoadMore() {
        if (!footerShown) {
            footerShown = true
            // The footer takes the position right after the last item.
            notifyItemInserted(items.size)
        }
    }

    fun clearFooter() {
        if (footerShown) {
            footerShown = false
            // Reported as removed at items.size, the footer's position after the current items.
            notifyItemRemoved(items.size)
        }
    }

    fun notifyDataChanged() = notifyDataSetChanged()

    fun refreshItems() = notifyDataSetChanged()

    /** The player changed state: the rows from [first] to [last] (the visible ones) are rebound. */
    fun updateVisibleRange(first: Int, last: Int) {
        // Returns early on a negative first, such as RecyclerView.NO_POSITION when nothing is
        // visible, and on a reversed range.
        if (first < 0 || last < first) return
        // For example, first 3 and last 7 rebind 5 rows, positions 3 to 7, with the playback
        // payload.
        notifyItemRangeChanged(first, last - first + 1, PAYLOAD_PLAYBACK)
    }

    fun updatePlaybackState(first: Int, last: Int) = updateVisibleRange(first, last)

    /**
     * Only rows bound after this call get the new skin; updateSkin also rebinds every row.
     */
    fun setSkin(skin: Skin?) {
        this.skin = skin
    }

    fun updateSkin(skin: Skin?) {
        this.skin = skin
        notifyDataSetChanged()
    }

    fun setItemListener(listener: BeatItemListener<Feed>?) {
        itemListener = listener
    }

    /** Drops the items and listeners when the list's view goes. */
    fun release() {
        itemListener = null
        items.clear()
        footerShown = false
    }

    // State of a section's list

    fun saveState(section: FeedSection?, outState: Bundle) {
        // Items are stored as Parcelable under a key per section, so each section of a screen
        // keeps its own list.
        outState.putParcelableArrayList(stateKey(section), ArrayList<Parcelable>(items))
    }

    fun restoreState(section: FeedSection?, savedState: Bundle) {
        // If nothing is saved under the key, the current items stay as they are.
        val saved = savedState.getParcelableArrayList<Parcelable>(stateKey(section)) ?: return
        items.clear()
        // Saved entries that are not Feed are skipped.
        saved.filterIsInstance<Feed>().forEach { items.add(it) }
        notifyDataSetChanged()
    }

    private fun stateKey(section: FeedSection?) = "FEED_ADAPTER_ITEMS_" + (section?.name ?: "")

    // RecyclerView.Adapter

    override fun getItemCount(): Int = items.size + if (footerShown) 1 else 0

    /**
     * Any position at or past items.size is the footer.
     */
    override fun getItemViewType(position: Int): Int = when {
        position >= items.size -> TYPE_FOOTER
        items[position] is Battle -> TYPE_BATTLE
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = when (viewType) {
            // The loading row is a centered progress bar, built in code.
            TYPE_FOOTER -> FrameLayout(context).apply {
                addView(ProgressBar(context), FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            TYPE_BATTLE -> FeedBattleView(context)
            else -> FeedTrackView(context)
        }
        // Every row gets full width here, since views built in code have no layout params of their
        // own.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // An anonymous holder is enough, because binding works on holder.itemView according to its
        // view class.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer row has nothing to bind.
        if (position >= items.size) return
        val feed = items[position]
        // Favorite taps reach both the screen's actions and the add-to-playlist listener, each
        // only when it is set.
        val favoriteListener = BeatItemListener<Feed> { view, item ->
            actions?.onFeedClick(view, item)
            addToPlaylistClickListener?.invoke(view, item)
        }
        val sendToHotListener = BeatItemListener<Feed> { _, item -> actions?.onHotClick(item) }
        when (val view = holder.itemView) {
            is FeedBattleView -> {
                view.setPlaybackStartSection(playbackStartSection)
                view.setFeedListHelper(feedListHelper)
                view.setProfileListHelper(profileListHelper)
                view.setOnFavoriteClickListener(favoriteListener)
                view.setOnSendToHotClickListener(sendToHotListener)
                view.setOnTournamentClickListener(tournamentListener)
                view.bindFeed(feed, false, false, skin, userProfileId)
            }
            is FeedTrackView -> {
                view.setPlaybackStartSection(playbackStartSection)
                view.setFeedListHelper(feedListHelper)
                view.setProfileListHelper(profileListHelper)
                view.setOnFavoriteClickListener(favoriteListener)
                view.setOnSendToHotClickListener(sendToHotListener)
                view.setOnTournamentClickListener(tournamentListener)
                // Track rows receive whether a skin is set; battle rows always receive false in
                // that argument.
                view.bindFeed(feed, false, skin != null, skin, userProfileId)
            }
        }
        // Captures this position's feed at bind time; onViewRecycled clears the listener again.
        holder.itemView.setOnClickListener { itemListener?.onItemClick(it, feed) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a bind whose payloads are all the playback marker takes this short path. Empty or
        // mixed payloads, and the footer, fall through to super, which runs the full bind.
        if (position < items.size && payloads.isNotEmpty() && payloads.all { it == PAYLOAD_PLAYBACK }) {
            val feed = items[position]
            when (val view = holder.itemView) {
                is FeedBattleView -> view.updateFeed(feed, false, userProfileId)
                is FeedTrackView -> view.updateFeed(feed, false, userProfileId)
            }
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * One override serves both Adapter.onViewRecycled and RecyclerListener, since they share this
     * signature.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder.itemView as? FeedBattleView)?.resetContent()
        holder.itemView.setOnClickListener(null)
    }

    private companion object {
        const val TYPE_ITEM = 0
        const val TYPE_BATTLE = 1
        const val TYPE_FOOTER = 2
        const val PAYLOAD_PLAYBACK = "playback"
    }
}
