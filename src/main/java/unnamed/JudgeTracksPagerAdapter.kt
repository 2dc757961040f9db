/*
 * Builds a fresh JudgeTrackPictureView for each page the ViewPager asks for. It keeps each built
 * card by position so getTrackView can reach the live one. setTracks and dropTracksAfter both
 * change the owned track list and call notifyDataSetChanged, which rebuilds every page because
 * getItemPosition never keeps one.
 */
package unnamed

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenratra.battleme.section.expert.view.JudgeTrackPictureView
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.expert.ExpertSessionTrack

/**
 * The judge session's track pager: one track card (JudgeTrackPictureView with the track's picture)
 * per track. A tap on a card goes to the track click listener first (it pages to a card that is
 * not the current one), else the card shows or hides its controls.
 */
class JudgeTracksPagerAdapter : PagerAdapter() {
    /**
     * Owned list of tracks; getTracks hands out a copy, so callers cannot change it behind the
     * pager.
     */
    private val trackList = ArrayList<ExpertSessionTrack>()
    /**
     * Cards now attached, keyed by position: filled in instantiateItem and emptied in destroyItem.
     */
    private val views = SparseArray<JudgeTrackPictureView>()
    private var trackClickListener: TrackClickListener? = null

    /** The pager's height over the height a full-screen page would have. */
    var pageHeightRatio: Float = 1f

    /** The share of the pager's width that a card takes. */
    val pageWidthRatio: Float
        get() = pageHeightRatio.coerceIn(0.1f, 1f)

    fun setOnTrackClickListener(listener: TrackClickListener?) {
        trackClickListener = listener
    }

    fun getTracks(): List<ExpertSessionTrack> = ArrayList(trackList)

    fun setTracks(tracks: List<ExpertSessionTrack>?) {
        trackList.clear()
        if (tracks != null) trackList.addAll(tracks)
        notifyDataSetChanged()
    }

    /** Drops the tracks after [position], so the session ends on the card shown. */
    fun dropTracksAfter(position: Int) {
        // Nothing happens for a negative position or one at or past the last index. With 5 tracks,
        // position 4 keeps all of them, while position 2 removes indexes 4 and 3 and leaves 3
        // tracks.
        if (position < 0 || position >= trackList.size - 1) return
        while (trackList.size > position + 1) trackList.removeAt(trackList.size - 1)
        notifyDataSetChanged()
    }

    fun getTrack(position: Int): Track? = trackList.getOrNull(position)

    /**
     * Gives null when no card is built at position, for instance one beyond the pager's offscreen
     * limit.
     */
    fun getTrackView(pager: ViewPager?, position: Int): JudgeTrackPictureView? = views.get(position)

    override fun getCount(): Int = trackList.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    /**
     * Every page counts as gone after notifyDataSetChanged, so the position held in each card's
     * tag and click lambda always matches trackList.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = JudgeTrackPictureView(container.context)
        view.tag = position
        trackList.getOrNull(position)?.let { view.loadTrackIcon(it) }
        // The lambda is true when the track click listener handled the tap; with no listener the
        // comparison gives false, so the card toggles its controls.
        view.setOnClickListener(OverlayController.OverlayClickListener { trackClickListener?.onTrackClick(position) == true })
        container.addView(view)
        views.put(position, view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        // Removes the entry only if it still points at this view, so a newer card kept at the same
        // position stays.
        if (views.get(position) === item) views.remove(position)
    }
}
