/*
 * A RecyclerView ListAdapter that shows draft rows and, when the list holds the view model's
 * header item, a header row above them. Listeners sit in nullable fields that the click lambdas
 * read at tap time, so setting them after binding still takes effect. setData and removeItem go
 * through submitList, which diffs the new list against the old one with DIFF. setPlayingDraft
 * keeps only the selected id and the playing flag, then rebinds every row so each one works out
 * its own selected and activated state.
 */
package unnamed

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.DraftItemKt

/**
 * The drafts list: first the header row (its add button), then one row per draft with its kind
 * (audio, video, lyrics), name, date and a more button; in an upload flow ([uploadMode]) a row also
 * has the button that uses the draft for the upload. The draft playing is marked. The drafts pages
 * (MediaDraftsAdapter, LyricsDraftsAdapter) fill it without a header row.
 */
open class DraftsAdapter(private val uploadMode: Boolean) : ListAdapter<DraftItem, RecyclerView.ViewHolder>(DIFF) {
    /**
     * The click lambdas read these fields when a tap happens, so setting or clearing a listener
     * later takes effect without rebinding.
     */
    private var onAddClickListener: View.OnClickListener? = null
    private var onItemClickListener: BeatItemListener<DraftItem>? = null
    private var onMoreClickListener: BeatItemListener<DraftItem>? = null
    private var onActionClickListener: BeatItemListener<DraftItem>? = null
    /**
     * Compared by id in onBindViewHolder; null marks no row, and a draft with a null id never
     * matches.
     */
    private var selectedDraftId: String? = null
    private var selectedPlaying = false

    fun setOnAddClickListener(listener: View.OnClickListener?) {
        onAddClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnItemClickListener(listener: BeatItemListener<*>?) {
        // The cast is unchecked, so no type is tested here; the stored listener is always called
        // with a DraftItem.
        onItemClickListener = listener as BeatItemListener<DraftItem>?
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnMoreClickListener(listener: BeatItemListener<*>?) {
        onMoreClickListener = listener as BeatItemListener<DraftItem>?
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnActionClickListener(listener: BeatItemListener<*>?) {
        onActionClickListener = listener as BeatItemListener<DraftItem>?
    }

    /** A row's taps as the drafts pages take them: the row itself and its more button. */
    interface Listener {
        fun onItemClick(view: View, item: DraftItem?)

        fun onMenuClick(v: View, item: DraftItem?)
    }

    fun setListener(listener: Listener?) {
        // Wraps the Listener's two methods as the item and more listeners, replacing what the
        // setters stored; a null listener clears both.
        onItemClickListener = listener?.let { BeatItemListener { view, item -> it.onItemClick(view, item) } }
        onMoreClickListener = listener?.let { BeatItemListener { view, item -> it.onMenuClick(view, item) } }
    }

    /** Lists [data] (a page's drafts, as loaded). */
    fun setData(data: List<*>?, isDrafts: Boolean) = submitList(data?.filterIsInstance<DraftItem>())

    /**
     * Keeps every row whose id differs, so every row sharing the draft's id goes; a draft with a
     * null id removes only the rows whose id is also null.
     */
    fun removeItem(draft: DraftItem) = submitList(currentList.filter { it.id != draft.id })

    /** Marks [draft] as the one loaded in the player (none when null). */
    fun setSelectedDraft(draft: DraftItem?) {
        // The same as setPlayingDraft with playing false: the row is selected but not activated.
        setPlayingDraft(draft, false)
    }

    fun setPlayingDraft(draft: DraftItem?, playing: Boolean) {
        selectedDraftId = draft?.id
        selectedPlaying = playing
        // All rows are rebound, not just the old and new ones, because only the id is kept and the
        // old row's position is not known.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * The header is recognised by its id alone, so any item with that id shows as the add row,
     * whatever its other fields hold.
     */
    override fun getItemViewType(position: Int): Int =
        if (DraftsViewModel.isHeader(getItem(position))) TYPE_HEADER else TYPE_DRAFT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_draft_header, parent, false))
        } else {
            DraftHolder(inflater.inflate(R.layout.item_draft, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            // A header row binds only the add tap; with no add listener the tap does nothing.
            holder.itemView.setOnClickListener { onAddClickListener?.onClick(it) }
            return
        }
        val draft = getItem(position)
        val h = holder as DraftHolder
        h.ivIcon.setImageResource(
            when {
                // Lyrics is checked first, so a lyrics draft flagged as video still gets the
                // lyrics icon.
                DraftItemKt.isLyrics(draft) -> R.drawable.ic_draft_lyrics
                draft.isVideo -> R.drawable.ic_draft_video
                else -> R.drawable.ic_draft_audio
            }
        )
        // Tries the name, then the beat name, then the untitled text, and blank strings count as
        // missing; for example, name " " with beatName "Beat" shows "Beat".
        h.tvName.text = draft.name?.takeIf { it.isNotBlank() } ?: draft.beatName?.takeIf { it.isNotBlank() }
            ?: ResourceHelper.getString(R.string.draft_untitled)
        // An updatedAt of zero or less leaves the date empty; any later time is shown relative to
        // now.
        h.tvDate.text = if (draft.updatedAt > 0) DateUtils.getRelativeTimeSpanString(draft.updatedAt) else null
        // A draft without an id is never marked, even when no draft is selected.
        val selected = draft.id != null && draft.id == selectedDraftId
        h.itemView.isSelected = selected
        // A selected draft that is paused ends up with isSelected true and isActivated false.
        h.itemView.isActivated = selected && selectedPlaying
        // Lyrics drafts never show the action button, even in upload mode.
        h.tvAction.visibility = if (uploadMode && !DraftItemKt.isLyrics(draft)) View.VISIBLE else View.GONE
        h.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, draft) }
        h.ivMore.setOnClickListener { onMoreClickListener?.onItemClick(it, draft) }
        h.tvAction.setOnClickListener { onActionClickListener?.onItemClick(it, draft) }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)

    private class DraftHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivDraftIcon)
        val tvName: TextView = view.findViewById(R.id.tvDraftName)
        val tvDate: TextView = view.findViewById(R.id.tvDraftDate)
        val ivMore: ImageView = view.findViewById(R.id.ivDraftMore)
        val tvAction: TextView = view.findViewById(R.id.tvDraftAction)
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_DRAFT = 1

        val DIFF = object : DiffUtil.ItemCallback<DraftItem>() {
            // Rows are matched by id, so a renamed draft keeps its row and is rebound rather than
            // removed and inserted.
            override fun areItemsTheSame(oldItem: DraftItem, newItem: DraftItem): Boolean = oldItem.id == newItem.id

            // Name and updatedAt are compared as well as equality, so a change in either one
            // rebinds the row.
            override fun areContentsTheSame(oldItem: DraftItem, newItem: DraftItem): Boolean =
                oldItem == newItem && oldItem.name == newItem.name && oldItem.updatedAt == newItem.updatedAt
        }
    }
}
