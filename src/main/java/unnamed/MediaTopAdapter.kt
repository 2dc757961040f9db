/*
 * Binds the single commented-on item (a track, battle, photo, news item, contest or comment) into
 * one header row, picking picture, title and text by its type. Clicking the row calls openParent.
 * The play button, shown only for tracks and battles, toggles playback through TopItemPlayer,
 * which currentPlayer also hands out so playback can start at a comment's timecode. Rows are
 * matched by the item's uid when the list is diffed.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.comment.Comment
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.news.News
import com.zenratra.battleme.v2.model.tournament.Contest
import com.zenratra.battleme.v2.model.rest.response.CommentableEntity

/**
 * The content the comments are written on, shown above them: its picture, title and text; a track
 * or battle gets a play button. A tap on it asks [openParent] to open it. With [isReply] the content
 * is the comment whose replies are listed.
 */
class MediaTopAdapter(
    private val openParent: (CommentableEntity) -> Unit,
    private val isReply: Boolean = false
) : ListAdapter<CommentableEntity, MediaTopAdapter.Holder>(DIFF) {

    /** Plays the shown track or battle from a time in it (a timecode of a comment). */
    inner class TopItemPlayer(private val feed: Feed) {
        /**
         * play false always pauses, whatever the item. A track starts directly at positionMs, a
         * battle is started and then sought to positionMs, and any other type does nothing.
         */
        fun togglePlayback(play: Boolean, positionMs: Long) {
            when {
                !play -> AppConfig.pause()
                feed is Track -> AppConfig.playFrom(feed, PlaybackStartSection.FEED, true, positionMs)
                feed is Battle -> {
                    AppConfig.playBattle(feed, PlaybackStartSection.FEED, 0, true)
                    AppConfig.seekTo(positionMs.toInt())
                }
            }
        }
    }

    /** The player of the shown content, null when it is not a track or a battle. */
    fun currentPlayer(): TopItemPlayer? =
        currentList.lastOrNull()?.dto?.takeIf { it is Track || it is Battle }?.let { TopItemPlayer(it) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_comments_top, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entity = getItem(position)
        val feed = entity.dto
        // Picks (picture, title, text) by type; a battle has no text of its own, and its title
        // joins the performers' names, as in "A vs B".
        val (image, title, text) = when (feed) {
            is Track -> Triple(feed.imgUrl, feed.name, feed.user?.displayName)
            is Battle -> Triple(feed.tracks?.firstOrNull()?.imgUrl, feed.tracks?.joinToString(" vs ") { it.user?.displayName.orEmpty() }, null)
            is Photo -> Triple(feed.img, feed.user?.displayName, feed.comment)
            is News -> Triple(feed.img, feed.header, feed.description)
            is Contest -> Triple(feed.bgImageUrl, feed.topic, feed.info)
            is Comment -> Triple(feed.user.userpic, feed.user.displayName, feed.text)
            else -> Triple(null, null, null)
        }
        holder.title.text = title
        // A description set on the entity overrides the type's own text.
        holder.description.text = entity.description ?: text
        // Hidden when the final text is empty, so a photo without a caption shows only its title.
        holder.description.visibility = if (holder.description.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (image.isNullOrEmpty()) {
            // Without a picture, the reply header removes the image (GONE), while the normal
            // header keeps its empty space (INVISIBLE).
            holder.image.visibility = if (isReply) View.GONE else View.INVISIBLE
        } else {
            holder.image.visibility = View.VISIBLE
            ImageLoader.with(holder.itemView.context).load(ImageUrlHelper.getUrl(image)).centerCrop().into(holder.image)
        }
        val playable = feed is Track || feed is Battle
        // The click listener below is set for every type; only this visibility keeps other types
        // from using it.
        holder.play.visibility = if (playable) View.VISIBLE else View.GONE
        holder.play.setOnClickListener {
            // The tap pauses when the player is playing and this item has an index in it;
            // otherwise it starts the item from 0.
            TopItemPlayer(feed).togglePlayback(!(AppConfig.isPlaying() && AppConfig.getPlayingIndex(feed) >= 0), 0L)
        }
        holder.itemView.setOnClickListener { openParent(entity) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivTopImage)
        val title: TextView = view.findViewById(R.id.tvTopTitle)
        val description: TextView = view.findViewById(R.id.tvTopDescription)
        val play: ImageView = view.findViewById(R.id.ivTopPlay)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CommentableEntity>() {
            // Items with the same uid count as the same item, so new data for the same content is
            // shown as a change rather than a replacement.
            override fun areItemsTheSame(oldItem: CommentableEntity, newItem: CommentableEntity) = oldItem.dto.uid == newItem.dto.uid
            // Contents are compared with CommentableEntity's equals.
            override fun areContentsTheSame(oldItem: CommentableEntity, newItem: CommentableEntity) = oldItem == newItem
        }
    }
}
