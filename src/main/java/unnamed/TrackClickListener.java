/*
 * Lets a track pager report taps to its host by page position.
 */
package unnamed;

/** A tap on the track card at a pager position; true when the tap was used. */
public interface TrackClickListener {
    boolean onTrackClick(int position);
}
