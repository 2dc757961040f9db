/*
 * Keeps a list of TrackSelectionItem rows whose first entry always has a null track; setTracks
 * rebuilds the list and redraws it. Each bound row shows the track's name and icon, or the "all
 * tracks" text with the icon hidden. A tap hands that row's item to onTrackClickListener, which is
 * read at the moment of the tap.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenratra.battleme.R
import com.zenratra.battleme.v2.model.ImageSection
import com.zenratra.battleme.v2.model.Track

/**
 * The statistics' track picker: "All tracks" first, then the user's tracks. A tap calls
 * [onTrackClickListener] with its entry (a null track for "all tracks").
 */
class TracksAdapter(private val context: Context, tracks: List<Track>? = null) : RecyclerView.Adapter<TracksAdapter.Holder>() {

    /**
     * Index 0 is always the null-track entry, and the track at index i of the given list sits at i
     * + 1.
     */
    private val items = ArrayList<TrackSelectionItem>()
    var onTrackClickListener: ((TrackSelectionItem) -> Unit)? = null

    init {
        // A null list still gives one row, so getItemCount is never below 1.
        setTracks(tracks.orEmpty())
    }

    /** Java's default-argument form: bit 2 of [mask] leaves the tracks out. */
    constructor(context: Context, tracks: List<Track>?, mask: Int, marker: Any?) : this(context, if (mask and 2 != 0) null else tracks)

    /**
     * Replaces every row, so passing the same tracks again does not duplicate them;
     * notifyDataSetChanged redraws all rows without animation.
     */
    fun setTracks(tracks: List<Track>) {
        items.clear()
        items.add(TrackSelectionItem(null))
        tracks.forEach { items.add(TrackSelectionItem(it)) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.layout_list_item_track_selection, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val track = item.track
        holder.tvName.text = track?.name ?: context.getString(R.string.all_tracks)
        if (track == null) {
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so the text does not
            // shift sideways.
            holder.ivIcon.visibility = View.INVISIBLE
        } else {
            holder.ivIcon.visibility = View.VISIBLE
            ImageLoader.loadTrackImage(holder.ivIcon, track, ImageSection.ICON, false, true, R.drawable.ic_micro_small, null)
        }
        // The listener is attached at each bind to the item at that position.
        holder.itemView.setOnClickListener { onTrackClickListener?.invoke(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivTrackIcon)
        val tvName: TextView = view.findViewById(R.id.tvTrackName)
    }
}
