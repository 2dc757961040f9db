/*
 * Binds a mixed list of search results into one row layout, choosing the image, texts and buttons
 * by each item's runtime type. Playback is tracked by uid, not by position. setPlaybackState
 * stores the uid and state, then posts a playback-only payload to the rows of the old and new uid.
 * The payload overload of onBindViewHolder then redraws only the play icon of those rows instead
 * of rebinding them.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.HashTag
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playback.PlaybackState

/**
 * The results of a discovery search (users, tracks, battles, photos, crews, hashtags), one row each.
 * A tap on a row goes to [itemListener]; a user's follow button to [onFollow] or, when followed, to
 * [onUnfollow]; the playing item shows its player state.
 */
class SearchResultsAdapter(
    private val itemListener: BeatItemListener<Feed>?,
    private val onFollow: (User) -> Unit,
    private val onUnfollow: (User) -> Unit
) : RecyclerView.Adapter<SearchResultsAdapter.ResultHolder>() {

    /**
     * Replacing the list redraws every row, since no diff is computed. A null list shows as empty
     * through currentItems.
     */
    var items: List<Any>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The uid and state the player last reported. They are kept across list changes, so a row
     * bound later still shows the right icon.
     */
    private var playingUid: String? = null
    private var playbackState: PlaybackState? = null

    fun currentItems(): List<Any> = items.orEmpty()

    /** The player's [state] for [item]: its row (if listed) shows it, the previous one is cleared. */
    fun setPlaybackState(item: PlaybackItem, state: PlaybackState) {
        val previous = playingUid
        playingUid = item.uid
        playbackState = state
        // Refreshes both the row that was playing and the row now reported. Switching from track A
        // to track B refreshes A, which now shows play, and B. Results that are not Feed items
        // have no uid and are skipped.
        currentItems().forEachIndexed { index, result ->
            val uid = (result as? Feed)?.uid
            if (uid != null && (uid == previous || uid == item.uid)) notifyItemChanged(index, PAYLOAD_PLAYBACK)
        }
    }

    override fun getItemCount(): Int = currentItems().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder =
        ResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false))

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        val item = currentItems()[position]
        val context = holder.itemView.context
        // Rows are recycled, so the image and both optional buttons are reset before each type
        // sets only what it shows.
        holder.image.setImageDrawable(null)
        holder.follow.visibility = View.GONE
        holder.play.visibility = View.GONE
        when (item) {
            is User -> {
                ImageLoader.loadAvatar(holder.image, item, ImageSection.ICON)
                holder.title.text = item.displayName
                holder.subtitle.text = item.userName
                // The follow button stays hidden on the signed-in user's own row.
                if (item.userId != AppSettings2.getCurrentUserId()) {
                    holder.follow.visibility = View.VISIBLE
                    holder.follow.setText(if (item.isFollowed) R.string.discovery_following else R.string.discovery_follow)
                    // The lambda reads isFollowed at tap time, so a followed user is unfollowed
                    // and any other user is followed. The label changes only when the row is bound
                    // again.
                    holder.follow.setOnClickListener { if (item.isFollowed) onUnfollow(item) else onFollow(item) }
                }
            }
            is Track -> {
                ImageLoader.loadImage(context, holder.image, item.imgUrl)
                holder.title.text = item.name
                holder.subtitle.text = item.user.displayName
                bindPlayback(holder, item.uid)
            }
            is Battle -> {
                val tracks = item.tracks
                ImageLoader.loadImage(context, holder.image, tracks.firstOrNull()?.imgUrl)
                holder.title.text = tracks.firstOrNull()?.name
                // Two tracks by A and B give "A vs B". Tracks without a user are left out of the
                // join.
                holder.subtitle.text = tracks.mapNotNull { it.user?.displayName }.joinToString(" vs ")
                bindPlayback(holder, item.uid)
            }
            is Photo -> {
                ImageLoader.loadImage(context, holder.image, item.img)
                holder.title.text = item.user?.displayName
                holder.subtitle.text = ""
            }
            is Crew -> {
                ImageLoader.loadImage(context, holder.image, item.icon)
                holder.title.text = item.name
                holder.subtitle.text = ResourceHelper.getString(R.string.discovery_crew_members_template, item.members)
            }
            is HashTag -> {
                holder.title.text = "#" + item.name.orEmpty()
                holder.subtitle.text = ResourceHelper.getString(R.string.discovery_hashtag_items_template, item.allTimeContentCount)
            }
            else -> {
                holder.title.text = ""
                holder.subtitle.text = ""
            }
        }
        // Only Feed items forward row taps. Other results, or a null itemListener, make the tap do
        // nothing.
        holder.itemView.setOnClickListener { view -> (item as? Feed)?.let { itemListener?.onItemClick(view, it) } }
    }

    override fun onBindViewHolder(holder: ResultHolder, position: Int, payloads: MutableList<Any>) {
        val item = currentItems()[position]
        // A bind that carries only playback payloads for a Feed item redraws the play icon alone.
        // Any other payload, or none, falls through to the full bind.
        if (payloads.isNotEmpty() && payloads.all { it == PAYLOAD_PLAYBACK } && item is Feed) {
            bindPlayback(holder, item.uid)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    private fun bindPlayback(holder: ResultHolder, uid: String) {
        // LOADING counts as playing, so the pause icon shows while the item loads. Any other
        // state, or another uid, shows the play icon.
        val playing = uid == playingUid && (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.LOADING)
        holder.play.visibility = View.VISIBLE
        holder.play.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivResultImage)
        val title: TextView = view.findViewById(R.id.tvResultTitle)
        val subtitle: TextView = view.findViewById(R.id.tvResultSubtitle)
        val play: ImageView = view.findViewById(R.id.ivResultPlay)
        val follow: Button = view.findViewById(R.id.btnResultFollow)
    }

    private companion object {
        const val PAYLOAD_PLAYBACK = "playback"
    }
}
