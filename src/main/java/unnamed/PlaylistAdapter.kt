/*
 * Shows one of two lists in a RecyclerView, chosen by showsPlaylists: playlist cards or a
 * playlist's track rows, each mode with its own view type and holder. The last setItems call picks
 * the mode. Track rows are marked as playing by uid, and in edit mode they show delete and drag
 * handles instead of the menu. The owner's touch helper is started from a handle and reorders
 * through onItemMove, leaving items as the resulting order.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playlist.Playlist
import com.zenratra.battleme.v2.model.playlist.PlaylistItem
import java.util.Collections

/**
 * Playlists and their tracks. Given playlists ([setItems] of a List of Playlist) it shows them as
 * cards, their taps going to [setListener]'s listener. Given a playlist's items it shows its tracks:
 * tap, menu, author; in edit mode ([setEditable]) a row can be deleted and dragged by its handle
 * (the drag is started by [setOnHolderAttachedListener]'s listener), [onItemMove] moving it.
 */
class PlaylistAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The tracks shown (a playlist's items). */
    val items: MutableList<PlaylistItem> = ArrayList()

    /**
     * Card data is kept apart from items, so switching modes loses neither list.
     */
    private val playlists = ArrayList<Playlist>()
    private var showsPlaylists = false
    private var editable = false
    /**
     * The playing item: rows whose track uid equals its uid show the playing marker.
     */
    private var currentItem: Feed? = null

    private var playlistListener: BeatItemListener<Playlist>? = null
    private var itemClickListener: BeatItemListener<PlaylistItem>? = null
    private var itemMenuClickListener: BeatItemListener<PlaylistItem>? = null
    private var userClickListener: BeatItemListener<User>? = null
    private var itemDeleteListener: BeatItemListener<PlaylistItem>? = null
    private var holderAttachedListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    fun setListener(listener: BeatItemListener<Playlist>?) { playlistListener = listener }
    fun setOnItemClickListener(listener: BeatItemListener<PlaylistItem>?) { itemClickListener = listener }
    fun setOnItemMenuClickListener(listener: BeatItemListener<PlaylistItem>?) { itemMenuClickListener = listener }
    fun setOnUserClickListener(listener: BeatItemListener<User>?) { userClickListener = listener }
    fun setOnItemDeleteListener(listener: BeatItemListener<PlaylistItem>?) { itemDeleteListener = listener }

    /** Told of a row whose drag handle was pressed (edit mode): it starts dragging that row. */
    fun setOnHolderAttachedListener(listener: (RecyclerView.ViewHolder) -> Unit) { holderAttachedListener = listener }

    /** Shows playlists (cards). */
    fun setItems(list: List<Playlist>) {
        showsPlaylists = true
        playlists.clear()
        playlists.addAll(list)
        // A full refresh is needed because both the row count and the view type change with the
        // mode.
        notifyDataSetChanged()
    }

    /** Shows a playlist's tracks. */
    fun setItems(list: ArrayList<PlaylistItem>?) {
        showsPlaylists = false
        items.clear()
        // A null list leaves the tracks empty.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addItem(item: PlaylistItem) {
        // Switches to track mode and appends at the end, announcing only that one insertion.
        showsPlaylists = false
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        // Every row changes, since the menu, delete and drag controls all depend on editable.
        notifyDataSetChanged()
    }

    /** Marks the row of [feed] as the playing one; true when the list holds it. */
    fun setCurrentItem(feed: Feed?): Boolean {
        val previous = currentItem
        currentItem = feed
        // The old row is redrawn so its marker disappears, and redrawing the new row shows it. For
        // example, moving from A to B refreshes both rows and returns whether B is listed; null
        // hides A's marker and returns false.
        previous?.let { notifyItemChanged(it) }
        return feed != null && notifyItemChanged(feed)
    }

    /** Draws the row of [feed] again; true when the list holds it. */
    fun notifyItemChanged(feed: Feed): Boolean {
        // Matches by the uid of the row's item and takes only the first such row; a row without an
        // item never matches.
        val index = items.indexOfFirst { it.item?.uid == feed.uid }
        if (index >= 0) notifyItemChanged(index)
        return index >= 0
    }

    /** Moves a dragged row to the place of [target]'s. */
    fun onItemMove(viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // A holder that has lost its position reports NO_POSITION, which is outside the indices,
        // so the move is refused. Any move in playlist mode is refused too.
        if (showsPlaylists || from !in items.indices || to !in items.indices) return false
        // For neighbouring rows, swapping the two entries is the same as the move that
        // notifyItemMoved announces.
        Collections.swap(items, from, to)
        notifyItemMoved(from, to)
        return true
    }

    override fun getItemCount(): Int = if (showsPlaylists) playlists.size else items.size

    /**
     * One view type per mode, so a card holder is never bound as a track row, nor the reverse.
     */
    override fun getItemViewType(position: Int): Int = if (showsPlaylists) TYPE_PLAYLIST else TYPE_TRACK

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_PLAYLIST) {
            PlaylistCardHolder(inflater.inflate(R.layout.item_playlist_card, parent, false))
        } else {
            TrackHolder(inflater.inflate(R.layout.item_playlist_track, parent, false))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PlaylistCardHolder -> {
                val playlist = playlists[position]
                holder.name.text = playlist.name
                // itemsCount is both the plural quantity and the number formatted into the text;
                // for example, 1 picks the singular form.
                holder.count.text = holder.itemView.resources.getQuantityString(R.plurals.playlist_tracks_count, playlist.itemsCount, playlist.itemsCount)
                ImageLoader.with(holder.itemView.context).load(ImageUrlHelper.getUrl(playlist.imgUrl, ImageSection.THUMB))
                    .placeholder(R.drawable.ic_playlist_placeholder).centerCrop().into(holder.icon)
                holder.itemView.setOnClickListener { playlistListener?.onItemClick(it, playlist) }
            }
            is TrackHolder -> {
                val item = items[position]
                // A row whose item is not a Track shows empty text and the placeholder cover.
                val track = item.item as? Track
                holder.name.text = track?.name
                holder.user.text = track?.user?.displayName
                ImageLoader.with(holder.itemView.context).load(ImageUrlHelper.getUrl(track?.imgUrl, ImageSection.THUMB))
                    .placeholder(R.drawable.ic_placeholder_track).centerCrop().into(holder.cover)
                // Hidden when nothing plays. The check compares uids, so the same track in two
                // rows marks both.
                holder.playing.visibility = if (currentItem != null && currentItem?.uid == item.item?.uid) View.VISIBLE else View.GONE
                // Listeners are set again on each bind and capture the row's item as it is at that
                // moment.
                holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, item) }
                // Tapping the author does nothing when the track has no user.
                holder.user.setOnClickListener { v -> track?.user?.let { userClickListener?.onItemClick(v, it) } }
                holder.more.visibility = if (editable) View.GONE else View.VISIBLE
                holder.more.setOnClickListener { itemMenuClickListener?.onItemClick(it, item) }
                holder.delete.visibility = if (editable) View.VISIBLE else View.GONE
                holder.delete.setOnClickListener { itemDeleteListener?.onItemClick(it, item) }
                holder.drag.visibility = if (editable) View.VISIBLE else View.GONE
                // The handle starts a drag on finger down, and only in edit mode. Returning false
                // leaves the touch to the row's other handlers.
                holder.drag.setOnTouchListener { _, event ->
                    if (editable && event.actionMasked == MotionEvent.ACTION_DOWN) holderAttachedListener?.invoke(holder)
                    false
                }
            }
        }
    }

    inner class TrackHolder(view: View) : DraggableViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivCover)
        val playing: ImageView = view.findViewById(R.id.ivPlaying)
        val name: TextView = view.findViewById(R.id.tvTrackName)
        val user: TextView = view.findViewById(R.id.tvUserName)
        val more: ImageView = view.findViewById(R.id.ivMore)
        val delete: ImageView = view.findViewById(R.id.ivDelete)
        val drag: ImageView = view.findViewById(R.id.ivDrag)

        /**
         * Inner so it can read the adapter's editable: rows are draggable only in edit mode.
         */
        override fun isDraggable(): Boolean = editable

        /**
         * Rows are never removed by swiping; deletion goes through the delete button.
         */
        override fun isSwipeEnabled(): Boolean = false
    }

    class PlaylistCardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.ivPlaylistIcon)
        val name: TextView = view.findViewById(R.id.tvPlaylistName)
        val count: TextView = view.findViewById(R.id.tvPlaylistCount)
    }

    private companion object {
        const val TYPE_TRACK = 0
        const val TYPE_PLAYLIST = 1
    }
}
