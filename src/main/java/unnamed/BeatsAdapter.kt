/*
 * Keeps the beats in its own list and draws one beat row per entry, plus an optional loading row
 * at the end. A map holds a BeatStatus by beat id, with one entry at most, which bind turns into
 * the status icon's selected and activated states. Edits find rows by beat id rather than by
 * object and each sends its matching notify call. Taps go to the BeatsListListener set last, which
 * is read at tap time.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Beat

/**
 * Written for the recovered code, whose copy was lost: the rows of the beat list. A row shows the
 * beat's picture, name and author, whether it is premium, a favourite and playing; a tap plays its
 * preview, the record button chooses it, the heart marks it a favourite. A loading row closes the
 * list while more beats are loaded.
 */
class BeatsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val beats = ArrayList<Beat>()
    /**
     * Cleared on every status update, so at most one beat has a status; beats without an entry
     * bind as IDLE.
     */
    private val statuses = HashMap<Int, BeatStatus>()
    private var listener: BeatsListListener? = null
    /**
     * When true, one extra row sits after the last beat.
     */
    private var loadingMore = false

    fun setListener(listener: BeatsListListener?) {
        this.listener = listener
    }

    /** Shows beats; onCommitted runs once the rows are in. */
    fun setBeats(list: List<Beat>?, onCommitted: (() -> Unit)?) {
        beats.clear()
        list?.let { beats.addAll(it) }
        loadingMore = false
        // A full redraw also removes any loading row, since loadingMore was reset just above.
        notifyDataSetChanged()
        // Runs right after the redraw is requested, in the same call, not after the list has been
        // laid out.
        onCommitted?.invoke()
    }

    fun setLoadingMoreVisible(visible: Boolean) {
        if (loadingMore == visible) return
        loadingMore = visible
        // The loading row sits at index beats.size, e.g. row 20 after 20 beats; the early return
        // above keeps it from being inserted or removed twice.
        if (visible) notifyItemInserted(beats.size) else notifyItemRemoved(beats.size)
    }

    fun getBeat(position: Int): Beat? = beats.getOrNull(position)

    fun insertBeat(beat: Beat, index: Int) {
        // A beat whose id is already listed is ignored.
        if (beats.any { it.id == beat.id }) return
        // Out-of-range indexes are clamped: 50 with 10 beats inserts at the end, and -3 inserts at
        // the top.
        val at = index.coerceIn(0, beats.size)
        beats.add(at, beat)
        notifyItemInserted(at)
    }

    fun addBeat(beat: Beat) = insertBeat(beat, 0)

    fun removeBeat(beat: Beat) {
        val index = beats.indexOfFirst { it.id == beat.id }
        if (index < 0) return
        beats.removeAt(index)
        notifyItemRemoved(index)
    }

    fun updateBeat(beat: Beat) {
        val index = beats.indexOfFirst { it.id == beat.id }
        if (index < 0) return
        // Replaces the stored object; unknown ids are ignored here, as in removeBeat.
        beats[index] = beat
        notifyItemChanged(index)
    }

    fun refreshBeat(beat: Beat) {
        val index = beats.indexOfFirst { it.id == beat.id }
        // Redraws the row but keeps the stored object, for a beat changed in place.
        if (index >= 0) notifyItemChanged(index)
    }

    fun updateBeatStatus(beat: Beat, status: BeatStatus) {
        statuses.clear()
        statuses[beat.id] = status
        // Every row is redrawn because the row that had the old status must go back to IDLE.
        notifyDataSetChanged()
    }

    fun release() {
        // Bound rows read the listener when tapped, so after this their taps do nothing.
        listener = null
    }

    override fun getItemCount(): Int = beats.size + if (loadingMore) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < beats.size) TYPE_BEAT else TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_BEAT) BeatViewHolder(inflater.inflate(R.layout.item_beat, parent, false))
        else object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading_more, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row has no beat at its position and needs no binding.
        val beat = beats.getOrNull(position) ?: return
        (holder as? BeatViewHolder)?.bind(beat, statuses[beat.id] ?: BeatStatus.IDLE)
    }

    inner class BeatViewHolder(view: View) : DraggableViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.ivBeatImage)
        private val name: TextView = view.findViewById(R.id.tvBeatName)
        private val author: TextView = view.findViewById(R.id.tvBeatAuthor)
        private val label: TextView = view.findViewById(R.id.tvBeatLabel)
        private val status: ImageView = view.findViewById(R.id.ivBeatStatus)
        private val favorite: ImageView = view.findViewById(R.id.ivBeatFavorite)
        private val record: View = view.findViewById(R.id.tvBeatRecord)

        fun bind(beat: Beat, beatStatus: BeatStatus) {
            name.text = beat.name
            author.text = beat.beatMaker?.name.orEmpty()
            // The premium label shows only for a paid beat while the user has no premium.
            label.visibility = if (!beat.isFree && !SubscriptionManager.isPremium()) View.VISIBLE else View.GONE
            ImageLoader.loadBeatImage(itemView.context, image, beat.imgUrl)
            status.isSelected = beatStatus == BeatStatus.PLAYING
            status.isActivated = beatStatus == BeatStatus.LOADING
            favorite.isSelected = beat.isFavorite
            // The user's own beats have no heart.
            favorite.visibility = if (beat.isCustom) View.GONE else View.VISIBLE
            itemView.setOnClickListener { listener?.onBeatClicked(beat) }
            favorite.setOnClickListener { listener?.onFavoriteClicked(beat) }
            record.setOnClickListener {
                val listener = listener ?: return@setOnClickListener
                // The same paid-and-not-premium rule as the label applies here: the premium offer
                // shows instead of choosing the beat.
                if (!beat.isFree && !SubscriptionManager.isPremium()) {
                    listener.showPremiumDialogIfNeeded(beat)
                } else {
                    listener.notifyBeatSelected(beat)
                    // notifyBeatSelected always comes before onBeatClick with clickAction true.
                    listener.onBeatClick(beat, true)
                }
            }
        }

        /**
         * Only the user's own beats can be swiped; a row without an adapter position finds no beat
         * and cannot be swiped.
         */
        override fun isSwipeEnabled(): Boolean = beats.getOrNull(bindingAdapterPosition)?.isCustom == true
    }

    companion object {
        private const val TYPE_BEAT = 0
        private const val TYPE_LOADING = 1
    }
}
