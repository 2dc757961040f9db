/*
 * Callbacks from one page of the beat list up to the screen that holds the pages: picking,
 * previewing and opening a beat, choosing a collection, and favourite changes.
 */
package unnamed

import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo

/** Written for the recovered code, whose copy was lost: what a page of the beat list tells the screen around it. */
interface BeatsPageListener {
    /** The beat to record on was chosen. */
    fun onBeatPicked(beat: Beat)

    /** The beat's preview was asked for. */
    fun onBeatClicked(beat: Beat)

    fun onBeatOpened(beat: Beat)

    fun onCollectionSelected(beatCollection: BeatCollectionInfo)

    /** A beat's favourite mark changed on a page: the pages that follow it are told. */
    fun onFavoriteChanged(beat: Beat)
}
