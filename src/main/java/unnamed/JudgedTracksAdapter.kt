/*
 * Binds JudgedTrack rows to Holders, sending each row's Track to the FeedActionListener on taps.
 * The playback state lives on each JudgedTrack: updateTrackState rewrites it and refreshes only
 * the rows whose state changed, and bind reads it to choose between the spinner and the play icon.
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
import com.zenratra.battleme.section.profile.profile.sendtohot.SendToHotSectionType
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playback.PlaybackState

/**
 * The judged tracks of the statistics: each row with the track's picture, name, counts, a play
 * button showing the playback state, and a Send-to-Hot button.
 */
class JudgedTracksAdapter(private val listener: FeedActionListener?) : RecyclerView.Adapter<JudgedTracksAdapter.Holder>() {

    /** What the rows' buttons do. */
    interface FeedActionListener {
        fun onPlayClicked(feed: Feed)
        fun onSendToHotClicked(feed: Feed)
        fun onMoreClicked()
        fun onSectionTypeClicked(sectionType: SendToHotSectionType)
    }

    /**
     * Rows in display order; their playbackState is changed in place by updateTrackState.
     */
    private val items = ArrayList<JudgedTrack>()

    /** Shows [tracks]; with [append] after the ones shown. */
    fun setItems(tracks: List<JudgedTrack>?, append: Boolean) {
        // Without append the old rows are cleared first, so setItems(null, false) empties the
        // list; the whole list is redrawn either way.
        if (!append) items.clear()
        items.addAll(tracks.orEmpty())
        notifyDataSetChanged()
    }

    /** Shows the playback [state] on [track]'s row (the other rows stop showing one). */
    fun updateTrackState(track: Track?, state: PlaybackState?) {
        // Example: row 0 is PLAYING, then updateTrackState(row 2's track, LOADING) sets row 0 to
        // null and row 2 to LOADING, notifying only those two. A null track clears every row, and
        // rows sharing the uid all get the state.
        items.forEachIndexed { index, item ->
            val isTrack = track != null && item.track.uid == track.uid
            val newState = if (isTrack) state else null
            if (item.playbackState != newState) {
                item.playbackState = newState
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_list_item_judged_track, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivImage: ImageView = view.findViewById(R.id.ivTrackImage)
        private val tvName: TextView = view.findViewById(R.id.tvTrackName)
        private val tvInfo: TextView = view.findViewById(R.id.tvTrackInfo)
        private val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        private val progress: ProgressBar = view.findViewById(R.id.progressPlay)
        private val tvSendToHot: TextView = view.findViewById(R.id.tvSendToHot)

        fun bind(item: JudgedTrack) {
            val track = item.track
            ImageLoader.loadTrackImage(ivImage, track, ImageSection.ICON, false, true, 0, null)
            tvName.text = track.name
            tvInfo.text = itemView.resources.getString(R.string.statistics_judged_track_info, track.playbackCount, track.voteCount)
            // INIT counts as loading too: the spinner shows and the play icon goes INVISIBLE,
            // keeping its space so the row does not shift.
            val loading = item.playbackState == PlaybackState.LOADING || item.playbackState == PlaybackState.INIT
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            ivPlay.visibility = if (loading) View.INVISIBLE else View.VISIBLE
            // Selected only while PLAYING; any other state, null included, leaves it unselected.
            ivPlay.isSelected = item.playbackState == PlaybackState.PLAYING
            // Listeners are set again on every bind because holders are recycled between tracks.
            // The row and the play button both ask for playback, and taps do nothing when the
            // adapter has no listener.
            ivPlay.setOnClickListener { listener?.onPlayClicked(track) }
            itemView.setOnClickListener { listener?.onPlayClicked(track) }
            tvSendToHot.setOnClickListener { listener?.onSendToHotClicked(track) }
        }
    }
}
