/*
 * Holds a list of chart places and an optional progress row after them. getItemCount adds one slot
 * while loading, and getItemViewType gives every position past the places to that row.
 * onBindViewHolder fills a place row according to the runtime type of the wrapped item. It then
 * marks the row activated when that item equals the playing one, and selected when the place is
 * the selected one. setItems, setLoading, updateItemState and onItemSelected each trigger a
 * redraw. The RecyclerView is kept only while attached, so setScrollPosition does nothing
 * otherwise.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.Crew
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Photo
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.top.TopItem
import com.zenratra.battleme.v2.model.top.TopSection

/**
 * The places of a chart: rank, picture, name, author and score; the playing item is marked. In
 * track selection mode a "select" button picks the item. A progress row ends the list while it
 * loads. Taps go to the click listener, long presses and "select" to their listeners.
 */
class TopSectionAdapter(
    private val section: TopSection,
    private val trackSelection: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Java's default-argument form (the third argument is not used; bit 4 of mask leaves it out). */
    constructor(section: TopSection, trackSelection: Boolean, unused: Any?, mask: Int, marker: Any?) : this(section, trackSelection)

    /**
     * Replaced whole by setItems; a null resource or a null item list empties it.
     */
    private var items: List<TopItem<*>> = emptyList()
    private var loading = false
    /**
     * Compared by equals with each row's wrapped item; null means nothing is playing.
     */
    private var playingItem: Any? = null
    private var selectedItem: TopItem<*>? = null
    private var recyclerView: RecyclerView? = null
    private var itemClickListener: ItemClickListener<TopItem<*>>? = null
    private var itemLongClickListener: BeatItemListener<TopItem<*>>? = null
    private var itemSelectListener: BeatItemListener<TopItem<*>>? = null

    fun setItems(resource: ItemsResource<TopItem<*>>?) {
        items = resource?.items.orEmpty()
        notifyDataSetChanged()
    }

    fun setLoading(isLoading: Boolean) {
        // Only a real change notifies, so the progress row is inserted or removed once. It sits at
        // items.size, just past the last place: with 20 places, at position 20.
        if (loading == isLoading) return
        loading = isLoading
        if (isLoading) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    fun setScrollPosition(position: Long) {
        // Clamped into the list: on a 10-row list position 50 scrolls to 9, and an empty list
        // clamps to 0.
        recyclerView?.scrollToPosition(position.toInt().coerceIn(0, (itemCount - 1).coerceAtLeast(0)))
    }

    /** The player's item ([innerItem]: a track, battle or beat) is [playing] or not; its row shows it. */
    fun updateItemState(innerItem: Any, playing: Boolean) {
        // Passing false clears whatever was playing, not only innerItem.
        playingItem = if (playing) innerItem else null
        notifyDataSetChanged()
    }

    /** The item the user picked (played or paused); its row is marked. */
    fun onItemSelected(item: TopItem<*>?) {
        selectedItem = item
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener<TopItem<*>>?) {
        itemClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun setItemLongClickListener(listener: BeatItemListener<*>?) {
        // The cast is unchecked: the listener is later called with TopItem values, so it must
        // accept them.
        itemLongClickListener = listener as BeatItemListener<TopItem<*>>?
    }

    @Suppress("UNCHECKED_CAST")
    fun setItemSelectListener(listener: BeatItemListener<*>?) {
        itemSelectListener = listener as BeatItemListener<TopItem<*>>?
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * 20 places while loading give 21 rows.
     */
    override fun getItemCount(): Int = items.size + if (loading) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ITEM else TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_LOADING) {
            // A bare ProgressBar in an anonymous holder; binding skips it.
            object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}
        } else {
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_item, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress row has no data to bind.
        if (holder !is ItemHolder) return
        val topItem = items[position]
        val context = holder.itemView.context
        // A rank of 0 or below falls back to the 1-based position, so position 4 shows 5.
        holder.rank.text = (if (topItem.rank > 0) topItem.rank else position + 1).toString()
        holder.score.text = ResourceHelper.getString(R.string.top_score_template, topItem.score)
        // Cleared first so that a recycled row does not show the previous picture while the new
        // one loads.
        holder.image.setImageDrawable(null)
        when (val item = topItem.item) {
            is Beat -> {
                ImageLoader.loadImage(context, holder.image, item.imgUrl)
                holder.title.text = item.name
                holder.subtitle.text = item.beatMaker?.name
            }
            is Track -> {
                ImageLoader.loadImage(context, holder.image, item.imgUrl)
                holder.title.text = item.name
                holder.subtitle.text = item.user.displayName
            }
            is Battle -> {
                // A battle shows its first track's picture and name; a battle with no tracks
                // leaves both empty.
                ImageLoader.loadImage(context, holder.image, item.tracks.firstOrNull()?.imgUrl)
                holder.title.text = item.tracks.firstOrNull()?.name
                // Joins the display names of the battle's users, so two named users give "A vs B".
                // A track with no user or no name is skipped.
                holder.subtitle.text = item.tracks.mapNotNull { it.user?.displayName }.joinToString(" vs ")
            }
            is User -> {
                ImageLoader.loadAvatar(holder.image, item, ImageSection.ICON)
                holder.title.text = item.displayName
                holder.subtitle.text = item.userName
            }
            is Crew -> {
                ImageLoader.loadImage(context, holder.image, item.icon)
                holder.title.text = item.name
                holder.subtitle.text = ""
            }
            is Photo -> {
                ImageLoader.loadImage(context, holder.image, item.img)
                holder.title.text = item.user?.displayName
                holder.subtitle.text = ""
            }
            else -> {
                holder.title.text = ""
                holder.subtitle.text = ""
            }
        }
        // The null check stops a row whose item is null from matching when nothing is playing.
        val isPlaying = playingItem != null && playingItem == topItem.item
        holder.itemView.isActivated = isPlaying
        // Compares the whole place, not its inner item.
        holder.itemView.isSelected = selectedItem == topItem
        // The button shows only in track selection mode, and never for the UNKNOWN section.
        holder.select.visibility = if (trackSelection && section != TopSection.UNKNOWN) View.VISIBLE else View.GONE
        // Listeners are read at tap time, so a listener set after binding still receives taps.
        holder.select.setOnClickListener { itemSelectListener?.onItemAction(it, topItem) }
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, topItem) }
        holder.itemView.setOnLongClickListener {
            itemLongClickListener?.onItemAction(it, topItem)
            // The long press is consumed only when a listener exists; otherwise default handling
            // goes on.
            itemLongClickListener != null
        }
    }

    /**
     * Finds its views once at creation, so binding does not search the row again.
     */
    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rank: TextView = view.findViewById(R.id.tvTopRank)
        val image: ImageView = view.findViewById(R.id.ivTopImage)
        val title: TextView = view.findViewById(R.id.tvTopTitle)
        val subtitle: TextView = view.findViewById(R.id.tvTopSubtitle)
        val score: TextView = view.findViewById(R.id.tvTopScore)
        val select: Button = view.findViewById(R.id.btnTopSelect)
    }

    /**
     * Every position below items.size is a place; the one after it is the progress row.
     */
    private companion object {
        const val TYPE_ITEM = 0
        const val TYPE_LOADING = 1
    }
}
