/*
 * Shows a contest's entries in a RecyclerView. submitList replaces the whole list, updateTrack
 * swaps in one changed entry by uid, and setLoading adds or removes one trailing progress row.
 * onBindViewHolder redraws every part of a row from the entry and the contest state and reattaches
 * all click lambdas. These lambdas read the listener fields at tap time, so a listener set after
 * binding still receives taps. Play state is not stored here; it is read from AppConfig on each
 * bind.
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
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.tournament.ContestState
import com.zenratra.battleme.v2.model.tournament.ContestTrack

/**
 * The entries of a contest: place, cover with a play button, name and author, score, votes,
 * comments, send to hot, share and a menu; what the contest's [state] shows (votes, score, places)
 * decides which parts appear. A progress row follows the entries while more are loading.
 */
class ContestAdapter(private val state: ContestState?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries in display order: positions below tracks.size are entries, and position tracks.size
     * is the progress row while loading is true.
     */
    private val tracks = ArrayList<ContestTrack>()
    private var loading = false

    private var trackClickListener: TrackCallback<ContestTrack>? = null
    private var voteClickListener: BeatItemListener<ContestTrack>? = null
    private var votersClickListener: BeatItemListener<ContestTrack>? = null
    private var commentsClickListener: BeatItemListener<ContestTrack>? = null
    private var sendToHotListener: BeatItemListener<ContestTrack>? = null
    private var shareListener: BeatItemListener<ContestTrack>? = null
    private var menuListener: BeatItemListener<ContestTrack>? = null

    fun setTrackClickListener(listener: TrackCallback<ContestTrack>?) { trackClickListener = listener }
    fun setVoteClickListener(listener: BeatItemListener<ContestTrack>?) { voteClickListener = listener }
    fun setVotersClickListener(listener: BeatItemListener<ContestTrack>?) { votersClickListener = listener }
    fun setCommentsClickListener(listener: BeatItemListener<ContestTrack>?) { commentsClickListener = listener }
    fun setSendToHotListener(listener: BeatItemListener<ContestTrack>?) { sendToHotListener = listener }
    fun setShareListener(listener: BeatItemListener<ContestTrack>?) { shareListener = listener }
    fun setMenuListener(listener: BeatItemListener<ContestTrack>?) { menuListener = listener }

    fun submitList(list: ListData<ContestTrack>?) {
        tracks.clear()
        // A null list or null items leaves the adapter empty instead of keeping the old entries.
        list?.items?.let { tracks.addAll(it) }
        notifyDataSetChanged()
    }

    fun setLoading(loading: Boolean) {
        // Repeated calls with the same value do nothing, so the progress row is never inserted or
        // removed twice.
        if (this.loading == loading) return
        this.loading = loading
        // The progress row's position is tracks.size, so the entry list must stay the same size
        // between showing and hiding it for the removal to target that row.
        if (loading) notifyItemInserted(tracks.size) else notifyItemRemoved(tracks.size)
    }

    /** Shows the new state of [track] (its votes). */
    fun updateTrack(track: ContestTrack) {
        // Matched by uid, so a fresh copy of an entry replaces the old one; an entry not in the
        // list is ignored.
        val index = tracks.indexOfFirst { it.uid == track.uid }
        if (index < 0) return
        tracks[index] = track
        notifyItemChanged(index)
    }

    /** The row of [track] shows whether it plays ([playing] is read from the player when bound). */
    fun updateTrackPlaying(track: Track, playing: Boolean) {
        val index = tracks.indexOfFirst { it.uid == track.uid }
        // Only triggers a rebind of the row; the play icon is then taken from the player's state
        // at bind time.
        if (index >= 0) notifyItemChanged(index)
    }

    fun markTrackPlayed(track: ContestTrack) = updateTrack(track)

    /**
     * Example: 20 entries while loading gives 21 items, and the last one is of type TYPE_PROGRESS.
     */
    override fun getItemCount(): Int = tracks.size + if (loading) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < tracks.size) TYPE_TRACK else TYPE_PROGRESS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_TRACK) {
            TrackHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contest_track, parent, false))
        } else {
            // The progress row is a bare indeterminate ProgressBar spanning the width, so it needs
            // no layout file or holder class.
            object : RecyclerView.ViewHolder(ProgressBar(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                isIndeterminate = true
            }) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress row has nothing to bind.
        if (holder !is TrackHolder) return
        val track = tracks[position]
        val context = holder.itemView.context
        // INVISIBLE rather than GONE keeps the place view's space in the layout; a place of 0 or
        // less shows no place.
        holder.place.visibility = if (state?.showMedalArea == true && track.place > 0) View.VISIBLE else View.INVISIBLE
        holder.place.text = context.getString(R.string.contest_track_place, track.place)
        ImageLoader.with(context).load(ImageUrlHelper.getUrl(track.imgUrl)).placeholder(R.drawable.ic_placeholder_track).centerCrop().into(holder.image)
        // A row shows the pause icon only when its entry is the current track and the player is
        // running; a current track that is paused shows the play icon.
        val playing = AppConfig.isCurrentTrack(track) && AppConfig.isPlaying()
        holder.play.setImageResource(if (playing) R.drawable.ic_feed_play_pause else R.drawable.ic_play_circle)
        // The lambdas capture this bind's track, so a recycled holder that is rebound to another
        // entry reports the new one.
        holder.play.setOnClickListener { trackClickListener?.onPlayClick(it, track) }
        holder.itemView.setOnClickListener { trackClickListener?.onTrackSelected(track) }
        holder.name.text = track.name
        holder.user.text = track.user?.displayName
        holder.score.visibility = if (state?.showScore == true) View.VISIBLE else View.GONE
        holder.score.text = context.getString(R.string.contest_track_score, track.score)
        // With no state, votes are shown, and with a state only when it allows them; the score, by
        // contrast, stays hidden without a state.
        holder.votes.visibility = if (state == null || state.showVotes) View.VISIBLE else View.GONE
        holder.vote.setImageResource(if (track.isVoted) R.drawable.ic_vote_black_selection else R.drawable.ic_vote_black_normal)
        holder.vote.setOnClickListener { voteClickListener?.onItemClick(it, track) }
        holder.voteCount.text = track.voteCount.toString()
        // A tap on the count goes to the voters listener, while a tap on the icon goes to the vote
        // listener.
        holder.voteCount.setOnClickListener { votersClickListener?.onItemClick(it, track) }
        holder.comments.text = track.commentCount.toString()
        holder.comments.setOnClickListener { commentsClickListener?.onItemClick(it, track) }
        holder.sendToHot.setOnClickListener { sendToHotListener?.onItemClick(it, track) }
        holder.share.setOnClickListener { shareListener?.onItemClick(it, track) }
        holder.more.setOnClickListener { menuListener?.onItemClick(it, track) }
    }

    /**
     * Looks up every view once at creation, so binds avoid repeated findViewById calls.
     */
    class TrackHolder(view: View) : RecyclerView.ViewHolder(view) {
        val place: TextView = view.findViewById(R.id.tvPlace)
        val image: ImageView = view.findViewById(R.id.ivTrackImage)
        val play: ImageView = view.findViewById(R.id.ivPlay)
        val name: TextView = view.findViewById(R.id.tvTrackName)
        val user: TextView = view.findViewById(R.id.tvUserName)
        val score: TextView = view.findViewById(R.id.tvScore)
        val votes: View = view.findViewById(R.id.containerVotes)
        val vote: ImageView = view.findViewById(R.id.ivVote)
        val voteCount: TextView = view.findViewById(R.id.tvVoteCount)
        val comments: TextView = view.findViewById(R.id.tvComments)
        val sendToHot: ImageView = view.findViewById(R.id.ivSendToHot)
        val share: ImageView = view.findViewById(R.id.ivShare)
        val more: ImageView = view.findViewById(R.id.ivMore)
    }

    private companion object {
        /**
         * View types: TYPE_TRACK for entries and TYPE_PROGRESS for the single trailing progress
         * row.
         */
        const val TYPE_TRACK = 0
        const val TYPE_PROGRESS = 1
    }
}
