/*
 * Callbacks a beat list sends to its screen; BeatsAdapter calls them from row taps, the heart and
 * the record button.
 */
package unnamed

import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.beat.BeatCollectionInfo

/** Written for the recovered code, whose copy was lost: what a row of the beat list asks of its screen. */
interface BeatsListListener {
    /** The beat was chosen to record on (clickAction: from its record button). */
    fun onBeatClick(beat: Beat?, clickAction: Boolean)

    /** The row was tapped: the beat's preview plays or pauses. */
    fun onBeatClicked(beat: Beat)

    fun notifyBeatOpened(beat: Beat)

    /**
     * BeatsAdapter sends this right before onBeatClick, when the record button passes the premium
     * check.
     */
    fun notifyBeatSelected(beat: Beat)

    fun onCollectionSelected(beatCollectionInfo: BeatCollectionInfo)

    /** A premium beat was chosen without premium: the offer shows. */
    fun showPremiumDialogIfNeeded(beat: Beat)

    /**
     * Sent by BeatsAdapter when a row's heart is tapped; the adapter does not change the favourite
     * mark itself.
     */
    fun onFavoriteClicked(beat: Beat)
}
