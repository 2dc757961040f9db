/*
 * Shows beats as cards and routes taps to listeners the owner sets; the adapter itself plays
 * nothing. setItems replaces the list. setPlaybackState records which beat is active and whether
 * it plays, then redraws only the affected cards. Each bind reads that state and the premium check
 * to pick the pause look, the spinner and where a tap goes.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.Beat

/**
 * The beat cards of the discovery "beats" section. A card's play button, its Use button, and a
 * premium beat's card for a user without premium each go to their own listener. One beat at a
 * time is the active one (setPlaybackState): its card shows pause while it plays, and a spinner
 * while the playback it asked for has not begun yet.
 */
class DiscoveryBeatsAdapter : RecyclerView.Adapter<DiscoveryBeatsAdapter.BeatHolder>() {

    /**
     * Holds only non-null beats, in the order given; positions used for redraws are indexes into
     * this list.
     */
    private val items = mutableListOf<Beat>()
    private var onPlayClickListener: BeatItemListener<Beat>? = null
    private var onUseClickListener: BeatItemListener<Beat>? = null
    private var onLockedClickListener: BeatItemListener<Beat>? = null
    private var activeBeat: Beat? = null
    private var activePlaying = false
    private var activeLoading = false

    /**
     * A null list empties the adapter, and null entries are dropped, so [a, null, b] shows two
     * cards; the whole list is then redrawn.
     */
    fun setItems(newItems: List<Beat>?) {
        items.clear()
        newItems?.filterNotNull()?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnPlayClickListener(listener: BeatItemListener<Beat>?) {
        onPlayClickListener = listener
    }

    fun setOnUseClickListener(listener: BeatItemListener<Beat>?) {
        onUseClickListener = listener
    }

    fun setOnLockedClickListener(listener: BeatItemListener<Beat>?) {
        onLockedClickListener = listener
    }

    /**
     * Marks [beat] as the active beat ([isActive]) or no longer active. An active beat that is
     * [isPlaying] waits for its playback to begin (spinner, pause shown); an active beat that is
     * not shows play again (its playback ended or failed). Another beat active before loses that
     * state. The fragment resets the row as soon as any playback starts or pauses.
     */
    @JvmOverloads
    fun setPlaybackState(beat: Beat, isActive: Boolean, isPlaying: Boolean = false) {
        // Trace: with A active, setPlaybackState(B, true, true) makes B active with playing and
        // loading set, and redraws A and B. A later setPlaybackState(A, false) changes nothing,
        // since B is active, yet B and A are still redrawn.
        val previous = activeBeat
        if (isActive) {
            activeBeat = beat
            activePlaying = isPlaying
            // Loading and playing both take isPlaying, so an active beat asked to play shows the
            // spinner and the pause look together.
            activeLoading = isPlaying
        } else if (previous == null || previous == beat) {
            activeBeat = null
            activePlaying = false
            activeLoading = false
        }
        if (previous != null && previous != beat) notifyItemChanged(previous)
        notifyItemChanged(beat)
    }

    private fun notifyItemChanged(beat: Beat) {
        // Matched by equals; a beat not in the list gives -1 and no redraw.
        val position = items.indexOf(beat)
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeatHolder =
        BeatHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discovery_beat, parent, false))

    override fun onBindViewHolder(holder: BeatHolder, position: Int) {
        val beat = items[position]
        ImageLoader.loadImage(holder.itemView.context, holder.image, beat.imgUrl)
        holder.name.text = beat.name
        holder.author.text = beat.beatMaker?.name ?: ""
        // A tap is rerouted only when the beat is paid and the user lacks premium, but the lock
        // icon shows on every paid beat; a premium user sees it yet can still play and use the
        // beat.
        val locked = !beat.isFree && !SubscriptionManager.isPremium()
        holder.locked.visibility = if (!beat.isFree) View.VISIBLE else View.GONE
        val active = beat == activeBeat
        holder.playPause.isSelected = active && activePlaying
        holder.progress.visibility = if (active && activeLoading) View.VISIBLE else View.GONE
        holder.playPause.setOnClickListener { view -> onPlayClickListener?.onItemClick(view, beat) }
        holder.use.setOnClickListener { view ->
            if (locked) onLockedClickListener?.onItemClick(view, beat) else onUseClickListener?.onItemClick(view, beat)
        }
        // A tap on the card body acts like the play button unless the beat is locked, while the
        // play button itself always goes to the play listener.
        holder.itemView.setOnClickListener { view ->
            if (locked) onLockedClickListener?.onItemClick(view, beat) else onPlayClickListener?.onItemClick(view, beat)
        }
    }

    class BeatHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ivBeatImage)
        val playPause: ImageView = view.findViewById(R.id.ivBeatPlayPause)
        val progress: ProgressBar = view.findViewById(R.id.progressBeat)
        val locked: ImageView = view.findViewById(R.id.ivBeatLocked)
        val name: TextView = view.findViewById(R.id.tvBeatName)
        val author: TextView = view.findViewById(R.id.tvBeatAuthor)
        val use: TextView = view.findViewById(R.id.tvBeatUse)
    }
}
